/*
 * Process-wide set of sixteen on/off flags held entirely in static fields with static getters and
 * setters, so there is no per-object state and no instance is ever needed. Every caller reads and
 * writes the same values, which last until changed or until the process ends. Each flag is
 * independent: no setter touches any other flag.
 */
package com.dradavia.leravanapp.bean;

public class MCCharacteristicsBean {

    /**
     * All flags start false by Java default, so before any setter runs every switch reads as off.
     */
    private static boolean main_Switch;
    private static boolean zeroGravity_Switch;
    private static boolean bodyRelaxation_Switch;
    private static boolean shoulderRelaxation_Switch;
    private static boolean sedentarySoothing_Switch;
    /**
     * Four numbered flags, 0 through 3, each with its own getter and setter; there is no array or
     * index access, so adding a fifth means adding a field and both accessors.
     */
    private static boolean gasbag0_Switch;
    private static boolean gasbag1_Switch;
    private static boolean gasbag2_Switch;
    private static boolean gasbag3_Switch;
    /**
     * Seven more flags follow the same pattern, each false until set.
     */
    private static boolean swing_Switch;
    private static boolean knead_Switch;
    private static boolean beat_Switch;
    private static boolean swedish_Switch;
    private static boolean shiatsu_Switch;
    private static boolean knocking_Switch;
    private static boolean massage_Switch;

    /**
     * Accessors are not in field order (zero gravity comes before main), but each pair reads or
     * writes only its own field.
     */
    public static boolean isZeroGravity_Switch() {
        return zeroGravity_Switch;
    }

    public static void setZeroGravity_Switch(boolean zeroGravity_Switch) {
        MCCharacteristicsBean.zeroGravity_Switch = zeroGravity_Switch;
    }

    public static boolean isMain_Switch() {
        return main_Switch;
    }

    /**
     * Turning main off does not clear the other fifteen flags; a caller that wants everything off
     * has to call each setter.
     */
    public static void setMain_Switch(boolean main_Switch) {
        MCCharacteristicsBean.main_Switch = main_Switch;
    }

    public static boolean isBodyRelaxation_Switch() {
        return bodyRelaxation_Switch;
    }

    public static void setBodyRelaxation_Switch(boolean bodyRelaxation_Switch) {
        MCCharacteristicsBean.bodyRelaxation_Switch = bodyRelaxation_Switch;
    }

    public static boolean isShoulderRelaxation_Switch() {
        return shoulderRelaxation_Switch;
    }

    public static void setShoulderRelaxation_Switch(boolean shoulderRelaxation_Switch) {
        MCCharacteristicsBean.shoulderRelaxation_Switch = shoulderRelaxation_Switch;
    }

    public static boolean isSedentarySoothing_Switch() {
        return sedentarySoothing_Switch;
    }

    public static void setSedentarySoothing_Switch(boolean sedentarySoothing_Switch) {
        MCCharacteristicsBean.sedentarySoothing_Switch = sedentarySoothing_Switch;
    }

    public static boolean isGasbag0_Switch() {
        return gasbag0_Switch;
    }

    public static void setGasbag0_Switch(boolean gasbag0_Switch) {
        MCCharacteristicsBean.gasbag0_Switch = gasbag0_Switch;
    }

    public static boolean isGasbag1_Switch() {
        return gasbag1_Switch;
    }

    public static void setGasbag1_Switch(boolean gasbag1_Switch) {
        MCCharacteristicsBean.gasbag1_Switch = gasbag1_Switch;
    }

    public static boolean isGasbag2_Switch() {
        return gasbag2_Switch;
    }

    public static void setGasbag2_Switch(boolean gasbag2_Switch) {
        MCCharacteristicsBean.gasbag2_Switch = gasbag2_Switch;
    }

    public static boolean isGasbag3_Switch() {
        return gasbag3_Switch;
    }

    public static void setGasbag3_Switch(boolean gasbag3_Switch) {
        MCCharacteristicsBean.gasbag3_Switch = gasbag3_Switch;
    }

    public static boolean isSwing_Switch() {
        return swing_Switch;
    }

    public static void setSwing_Switch(boolean swing_Switch) {
        MCCharacteristicsBean.swing_Switch = swing_Switch;
    }

    public static boolean isKnead_Switch() {
        return knead_Switch;
    }

    public static void setKnead_Switch(boolean knead_Switch) {
        MCCharacteristicsBean.knead_Switch = knead_Switch;
    }

    public static boolean isBeat_Switch() {
        return beat_Switch;
    }

    public static void setBeat_Switch(boolean beat_Switch) {
        MCCharacteristicsBean.beat_Switch = beat_Switch;
    }

    public static boolean isSwedish_Switch() {
        return swedish_Switch;
    }

    public static void setSwedish_Switch(boolean swedish_Switch) {
        MCCharacteristicsBean.swedish_Switch = swedish_Switch;
    }

    public static boolean isShiatsu_Switch() {
        return shiatsu_Switch;
    }

    public static void setShiatsu_Switch(boolean shiatsu_Switch) {
        MCCharacteristicsBean.shiatsu_Switch = shiatsu_Switch;
    }

    public static boolean isKnocking_Switch() {
        return knocking_Switch;
    }

    public static void setKnocking_Switch(boolean knocking_Switch) {
        MCCharacteristicsBean.knocking_Switch = knocking_Switch;
    }

    public static boolean isMassage_Switch() {
        return massage_Switch;
    }

    public static void setMassage_Switch(boolean massage_Switch) {
        MCCharacteristicsBean.massage_Switch = massage_Switch;
    }
}
