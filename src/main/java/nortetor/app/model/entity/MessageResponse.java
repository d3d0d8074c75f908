/*
 * Backend reply that adds a MSG string and a nested RESPONSE object with its own MESSAGE.
 */
package nortetor.app.model.entity;

public final class MessageResponse extends BaseResponse {
    public String MSG;

    public ResponseDetail RESPONSE;

    public final class ResponseDetail {
        public String MESSAGE = "";
    }
}
