/*
 * Mutable bean carrying the record of one game: identifying strings, three Long counters, an
 * Integer vittoria, a Boolean abbandonata and a grimoire string. Every field is null until its
 * setter runs.
 */
package com.lanralia.app.solitari.web.vo;

public class StatSolitarioVO {

    private String idSolitario;
    private String uuid;
    private String username;

    private Long punteggio;
    private Long durata;
    private Long mosse;
    /**
     * This is an Integer, not a Boolean, so it can hold any int or null, and the shown code puts
     * no limit on its value.
     */
    private Integer vittoria;

    private String grimoire;
    /**
     * A boxed Boolean has three states: null when never set, TRUE or FALSE.
     * Boolean.TRUE.equals(getAbbandonata()) treats null as false, while direct unboxing of null
     * throws NullPointerException.
     */
    private Boolean abbandonata;
    private String advId;

    public String getIdSolitario() {
        return idSolitario;
    }
    public void setIdSolitario(String idSolitario) {
        this.idSolitario = idSolitario;
    }
    public String getUuid() {
        return uuid;
    }
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
    public Long getPunteggio() {
        return punteggio;
    }
    public void setPunteggio(Long punteggio) {
        this.punteggio = punteggio;
    }
    public Long getDurata() {
        return durata;
    }
    public void setDurata(Long durata) {
        this.durata = durata;
    }
    public Long getMosse() {
        return mosse;
    }
    public void setMosse(Long mosse) {
        this.mosse = mosse;
    }
    public Integer getVittoria() {
        return vittoria;
    }
    public void setVittoria(Integer vittoria) {
        this.vittoria = vittoria;
    }

    public String getUsername() {
        return username;
    }
    public void setUsername(String username) {
        this.username = username;
    }
    public String getGrimoire() {
        return grimoire;
    }
    public void setGrimoire(String grimoire) {
        this.grimoire = grimoire;
    }
    public String getAdvId() {
        return advId;
    }
    public void setAdvId(String advId) {
        this.advId = advId;
    }
    public Boolean getAbbandonata() {
        return abbandonata;
    }
    public void setAbbandonata(Boolean abbandonata) {
        this.abbandonata = abbandonata;
    }
    /**
     * Prints only idSolitario and uuid, as in StatSolitarioVO{idSolitario='x', uuid='y'}, so the
     * counters, username and other fields never appear where this string is logged.
     */
    @Override
    public String toString() {
        return "StatSolitarioVO{" +
                "idSolitario='" + idSolitario + '\'' +
                ", uuid='" + uuid + '\'' +
                '}';
    }
}
