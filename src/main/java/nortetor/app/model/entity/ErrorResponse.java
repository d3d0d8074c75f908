/*
 * Shape of an error reply whose only content is a nested description string.
 */
package nortetor.app.model.entity;

public final class ErrorResponse {
    public ErrorDetail error ;

     public static final class ErrorDetail{
        public String description;
    }
}
