/*
 * Holds one beacon's fields as plain mutable values, filled one setter at a time and read back
 * through getters. IlluminateFragment builds one per database child and gives the list of them to
 * the recycler adapter. Fields that are never set keep Java defaults: null strings, level 0 and
 * false flags.
 */
package com.galrovel.liberationforcefinder;

public class BeaconsDataProvider {

    private String itemPlayerName;
    private String itemPlanet;
    private String itemPlatform;
    /**
     * Stays 0 when never set, and IlluminateFragment also stores 0 when the server text does not
     * parse as an integer.
     */
    private int itemMinLevel;
    private String itemCode;
    /**
     * In the shown code this is true only when the server value reads exactly as "1".
     */
    private boolean itemMic;
    /**
     * Set true for the entry whose key equals this device's stored id, which IlluminateFragment
     * then places first in the list.
     */
    private boolean showYourBeacon;
    /**
     * Set by the fragment that builds the beacon: 0 for automatons, 1 for terminids, 2 for
     * illuminate.
     */
    private int colorCode;

   //code
    public String getCode()
    {
        return itemCode;
    }

    public void setCode(String code)
    {
        this.itemCode = code;
    }

    //color code
    public int getColorCode()
    {
        return colorCode;
    }

    public void setColorCode(int colorCode)
    {
        this.colorCode = colorCode;
    }

    //player Name
    public String getPlayerName()
    {
        return itemPlayerName;
    }

    public void setPlayerName(String playerName)
    {
        this.itemPlayerName = playerName;
    }

    //planet
    public String getPlanet()
    {
        return itemPlanet;
    }

    public void setPlanet(String planet)
    {
        this.itemPlanet = planet;
    }

    //min level
    public int getMinLevel()
    {
        return itemMinLevel;
    }

    public void setMinLevel(int minLevel)
    {
        this.itemMinLevel = minLevel;
    }

    //platform
    public String getPlatform() {
        return itemPlatform;
    }

    public void setPlatform(String platform) {
        this.itemPlatform = platform;
    }

    //mic
    public boolean getMic() {
        return itemMic;
    }

    public void setMic(boolean mic) {
        this.itemMic = mic;
    }

    //show your beacon
    public boolean getShowYourBeacon() {
        return showYourBeacon;
    }

    public void setShowYourBeacon(boolean showYourBeacon) {
        this.showYourBeacon = showYourBeacon;
    }
}
