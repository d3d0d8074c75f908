/*
 * Mutable bean for one request. Method and content type have defaults; url and postData stay null
 * until set.
 */
package com.payu.socketverification.bean;

/**
 * One HTTP request of a PayUNetworkAsyncTask; the body is form-encoded unless set otherwise.
 */
public class PayUNetworkAsyncTaskData {
    /**
     * The method alone does not add a body: PayUNetworkAsyncTask writes one only when postData is
     * non-null.
     */
    private String httpMethod = "POST";
    private String postData;
    private String url;
    /**
     * Callers sending JSON, such as SocketPollingManager, replace this default.
     */
    private String contentType = "application/x-www-form-urlencoded";

    public String getHttpMethod() { return httpMethod; }

    public void setHttpMethod(String httpMethod) { this.httpMethod = httpMethod; }

    public String getPostData() { return postData; }

    public void setPostData(String postData) { this.postData = postData; }

    public String getUrl() { return url; }

    public void setUrl(String url) { this.url = url; }

    public String getContentType() { return contentType; }

    public void setContentType(String contentType) { this.contentType = contentType; }
}
