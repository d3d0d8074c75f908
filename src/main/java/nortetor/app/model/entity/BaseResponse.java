/*
 * Status fields shared by backend replies, defaulting to zero and an empty message.
 */
package nortetor.app.model.entity;

public class BaseResponse {
    public int RESPONSECODE = 0;
    public int ERRCODE = 0;
    public String MESSAGE = "";
}
