/*
 * A plain holder of four player fields, each a String set and read through its own getter and
 * setter with no check or conversion. A field never set reads null.
 */
package aui.mikadi.model;

/**
 * The player's details handed over by a partner app in FitnessActivity's "data" extra.
 */
public class ConfigModel {
    private String playerGander;
    private String playerBirthDate;
    /**
     * Weight and height are kept as text with no unit fixed here, so a caller needing numbers has
     * to parse them.
     */
    private String playerWeight;
    private String playerHeight;

    public String getPlayerGander() {
        return playerGander;
    }

    public void setPlayerGander(String playerGander) {
        this.playerGander = playerGander;
    }

    public String getPlayerBirthDate() {
        return playerBirthDate;
    }

    public void setPlayerBirthDate(String playerBirthDate) {
        this.playerBirthDate = playerBirthDate;
    }

    public String getPlayerWeight() {
        return playerWeight;
    }

    public void setPlayerWeight(String playerWeight) {
        this.playerWeight = playerWeight;
    }

    public String getPlayerHeight() {
        return playerHeight;
    }

    public void setPlayerHeight(String playerHeight) {
        this.playerHeight = playerHeight;
    }
}
