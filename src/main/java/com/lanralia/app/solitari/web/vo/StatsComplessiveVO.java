/*
 * Serializable summary of aggregate stats over a period: two date-time strings for start and end,
 * a patternData string, and a map from a string key to one StatComplessivaVO per entry. The nested
 * class holds the counts and extremes of one idSolitario. Nothing here parses the date strings or
 * checks them against patternData. Nothing ties a map key to the idSolitario inside its value.
 */
package com.lanralia.app.solitari.web.vo;

import java.io.Serializable;
import java.util.Map;

public class StatsComplessiveVO implements Serializable {

    private String dttmInizioStr;
    private String dttmFineStr;
    private String patternData;
    /**
     * Stored by reference: setStats keeps the caller's map and getStats hands back that same map,
     * so changes made through either reference show in the bean.
     */
    private Map<String, StatComplessivaVO> stats;

    public String getPatternData() {
        return patternData;
    }
    public void setPatternData(String patternData) {
        this.patternData = patternData;
    }
    public String getDttmInizioStr() {
        return dttmInizioStr;
    }
    public void setDttmInizioStr(String dttmInizioStr) {
        this.dttmInizioStr = dttmInizioStr;
    }
    public String getDttmFineStr() {
        return dttmFineStr;
    }
    public void setDttmFineStr(String dttmFineStr) {
        this.dttmFineStr = dttmFineStr;
    }
    public Map<String, StatComplessivaVO> getStats() {
        return stats;
    }
    public void setStats(Map<String, StatComplessivaVO> stats) {
        this.stats = stats;
    }

    /**
     * This class is static and Serializable so that serializing the outer object can also write
     * the map values; a value that was not serializable would make that fail with
     * NotSerializableException.
     */
    public static class StatComplessivaVO implements Serializable {
        private String idSolitario;
        /**
         * These Integer fields are null until set, so sums or comparisons over them must handle
         * null before unboxing.
         */
        private Integer numeroGiocate;
        private Integer numeroVittorie;
        private Integer punteggioMassimo;
        private Integer durataMinima;
        private Integer mosseMinime;
        private Integer maxVittorieConsecutive;
        private Integer maxVittorie;

        public String getIdSolitario() {
            return idSolitario;
        }
        public void setIdSolitario(String idSolitario) {
            this.idSolitario = idSolitario;
        }
        public Integer getNumeroGiocate() {
            return numeroGiocate;
        }
        public void setNumeroGiocate(Integer numeroGiocate) {
            this.numeroGiocate = numeroGiocate;
        }
        public Integer getNumeroVittorie() {
            return numeroVittorie;
        }
        public void setNumeroVittorie(Integer numeroVittorie) {
            this.numeroVittorie = numeroVittorie;
        }
        public Integer getPunteggioMassimo() {
            return punteggioMassimo;
        }
        public void setPunteggioMassimo(Integer punteggioMassimo) {
            this.punteggioMassimo = punteggioMassimo;
        }
        public Integer getDurataMinima() {
            return durataMinima;
        }
        public void setDurataMinima(Integer durataMinima) {
            this.durataMinima = durataMinima;
        }
        public Integer getMosseMinime() {
            return mosseMinime;
        }
        public void setMosseMinime(Integer mosseMinime) {
            this.mosseMinime = mosseMinime;
        }
        public Integer getMaxVittorie() {
            return maxVittorie;
        }
        public void setMaxVittorie(Integer maxVittorie) {
            this.maxVittorie = maxVittorie;
        }
        @Override
        public String toString() {
            return "StatComplessivaVO{" +
                    "idSolitario='" + idSolitario + '\'' +
                    ", numeroGiocate=" + numeroGiocate +
                    ", numeroVittorie=" + numeroVittorie +
                    ", punteggioMassimo=" + punteggioMassimo +
                    ", durataMinima=" + durataMinima +
                    ", mosseMinime=" + mosseMinime +
                    '}';
        }
    }
}
