package com.lanralia.app.solitari.web.vo;

/**
 * A bug report: the text the user typed and the address to answer.
 */
public class ReportBugVO {

    private String description;
    private String emailAddress;

    /**
     * With this constructor both fields stay null until they are set.
     */
    public ReportBugVO() {}

    public ReportBugVO(String description, String emailAddress) {
        this.description = description;
        this.emailAddress = emailAddress;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }
}
