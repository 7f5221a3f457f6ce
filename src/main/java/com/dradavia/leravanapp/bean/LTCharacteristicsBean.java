/*
 * Mutable holder for five int settings per instance, each with a non-zero default so a new object
 * is usable before any setter runs.
 */
package com.dradavia.leravanapp.bean;

public class LTCharacteristicsBean {

    /**
     * Defaults are 1, 170, 90, 7 and 7 in field order; setters accept any int, including zero or
     * negatives, with no range check.
     */
    private int sex = 1;
    private int peopleHeight = 170;
    private int deskHeight = 90;
    private int liftingDeskHeight = 7;
    private int memoryHeight = 7;

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getPeopleHeight() {
        return peopleHeight;
    }

    public void setPeopleHeight(int peopleHeight) {
        this.peopleHeight = peopleHeight;
    }

    public int getDeskHeight() {
        return deskHeight;
    }

    public void setDeskHeight(int deskHeight) {
        this.deskHeight = deskHeight;
    }

    public int getLiftingDeskHeight() {
        return liftingDeskHeight;
    }

    public void setLiftingDeskHeight(int liftingDeskHeight) {
        this.liftingDeskHeight = liftingDeskHeight;
    }

    public int getMemoryHeight() {
        return memoryHeight;
    }

    public void setMemoryHeight(int memoryHeight) {
        this.memoryHeight = memoryHeight;
    }
}
