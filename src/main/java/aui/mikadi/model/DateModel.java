/*
 * A plain holder of three Strings with getters and setters and no checks. Nothing here ties the
 * fields together, so a caller must set start, end and label consistently.
 */
package aui.mikadi.model;

/**
 * A week's bounds as yyyy-MM-dd and the label shown for it.
 */
public class DateModel {
    private String startDate;
    private String endDate;
    /**
     * Any field never set reads null.
     */
    private String finalDate;

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getFinalDate() {
        return finalDate;
    }

    public void setFinalDate(String finalDate) {
        this.finalDate = finalDate;
    }
}
