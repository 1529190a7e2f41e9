/*
 * Bug-report bean that adds an idSolitario string to ReportBugVO.
 */
package com.lanralia.app.solitari.web.vo;

public class ReportSolitaireBugVO extends ReportBugVO {

    private String idSolitario;

    /**
     * Leaves idSolitario null until setIdSolitario runs.
     */
    public ReportSolitaireBugVO() {}

    /**
     * Hands description and emailAddress to ReportBugVO before storing idSolitario.
     */
    public ReportSolitaireBugVO(String idSolitario, String description, String emailAddress) {
        super(description, emailAddress);
        this.idSolitario = idSolitario;
    }

    public String getIdSolitario() {
        return idSolitario;
    }

    public void setIdSolitario(String idSolitario) {
        this.idSolitario = idSolitario;
    }
}
