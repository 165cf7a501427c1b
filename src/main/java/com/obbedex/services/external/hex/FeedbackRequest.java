/*
 * Holds a feedback type and a user token with plain accessors; only the type field carries the
 * request-field and JSON-key annotations, under the key "type".
 */
package com.obbedex.services.external.hex;

public class FeedbackRequest extends BaseResponse {

    @RequestField
    @JsonKey("type")
    private String feedbackType;

    private String userToken;

    public String getFeedbackType() {
        return feedbackType;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setFeedbackType(String feedbackType) {
        this.feedbackType = feedbackType;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

}
