/*
 * Serializable bean for one best-score record: it ties a bestScoreType string and its Long value
 * to an idSolitario, an id and an idStat, plus a grimoire string, each read and written through a
 * plain getter and setter.
 */
package com.lanralia.app.solitari.web.vo;

import java.io.Serializable;

public class BestScoreVO implements Serializable {

    private Long id;
    private Long idStat;
    private String idSolitario;
    private String bestScoreType;
    /**
     * This is a boxed Long, so it stays null until set, and unboxing it into a long before the
     * setter has run throws NullPointerException.
     */
    private Long bestScoreValue;
    private String grimoire;

    public Long getId() {
        return id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public Long getIdStat() {
        return idStat;
    }
    public void setIdStat(Long idStat) {
        this.idStat = idStat;
    }
    public String getIdSolitario() {
        return idSolitario;
    }
    public void setIdSolitario(String idSolitario) {
        this.idSolitario = idSolitario;
    }
    public String getBestScoreType() {
        return bestScoreType;
    }
    public void setBestScoreType(String bestScoreType) {
        this.bestScoreType = bestScoreType;
    }
    public Long getBestScoreValue() {
        return bestScoreValue;
    }
    public void setBestScoreValue(Long bestScoreValue) {
        this.bestScoreValue = bestScoreValue;
    }
    public String getGrimoire() {
        return grimoire;
    }
    public void setGrimoire(String grimoire) {
        this.grimoire = grimoire;
    }
}
