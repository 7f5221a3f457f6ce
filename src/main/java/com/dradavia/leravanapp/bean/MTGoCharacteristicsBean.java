/*
 * Shared store for four text values, two byte values, two int values and one two-character text
 * value, all kept in static fields but read and written through instance methods. Because the
 * fields are static, any instance sees what any other instance last set, and creating a new object
 * resets nothing. Values are stored as given, with no checks.
 */
package com.dradavia.leravanapp.bean;

public class MTGoCharacteristicsBean {

    /**
     * The first two defaults are the four-character text "null", not a null reference, so their
     * getters return a non-null String until set.
     */
    private static String POSITION_INFO_CHARACTERISTICS = "null";
    private static String MODEL_INFO_CHARACTERISTICS  ="null";
    private static String TIMING_INFO_CHARACTERISTICS ="15";
    private static String STRENGTH_INFO_CHARACTERISTICS ="1";
    /**
     * Default byte and int values; a setter replaces them for every instance at once.
     */
    private static byte POSITION_INSTRUCTION = 0x53;
    private static byte MODEL_INSTRUCTION = 0x41;
    private static int STRENGTH_INSTRUCTION = 0x01;
    private static String DEVICE_USBSTATE_INFO = "00";
    /**
     * No initializer, so this reads 0 until a setter runs.
     */
    private static int DEVICE_ELECTRICITY_INFO;

    public String getPOSITION_INFO_CHARACTERISTICS() {
        return POSITION_INFO_CHARACTERISTICS;
    }

    public void setPOSITION_INFO_CHARACTERISTICS(String POSITION_INFO) {
        // Assigning through this still writes the single static field, so the new value is what
        // every instance returns.
        this.POSITION_INFO_CHARACTERISTICS = POSITION_INFO;
    }
    public String getMODEL_INFO_CHARACTERISTICS() {
        return MODEL_INFO_CHARACTERISTICS;
    }

    public void setMODEL_INFO_CHARACTERISTICS(String model_info) {
        this.MODEL_INFO_CHARACTERISTICS = model_info;
    }
    public String getTIMING_INFO_CHARACTERISTICS() {
        return TIMING_INFO_CHARACTERISTICS;
    }

    public void setTIMING_INFO_CHARACTERISTICS(String timing_info) {
        this.TIMING_INFO_CHARACTERISTICS = timing_info;
    }
    public String getSTRENGTH_INFO_CHARACTERISTICS() {
        return STRENGTH_INFO_CHARACTERISTICS;
    }

    public void setSTRENGTH_INFO_CHARACTERISTICS(String strength_info) {
        this.STRENGTH_INFO_CHARACTERISTICS = strength_info;
    }
    public byte getPOSITION_INSTRUCTION() {
        return POSITION_INSTRUCTION;
    }

    public void setPOSITION_INSTRUCTION(byte POSITION_INSTRUCTION) {
        this.POSITION_INSTRUCTION = POSITION_INSTRUCTION;
    }
    public byte getMODEL_INSTRUCTION() {
        return MODEL_INSTRUCTION;
    }

    public void setMODEL_INSTRUCTION(byte model_instruction) {
        this.MODEL_INSTRUCTION = model_instruction;
    }

    public int getSTRENGTH_INSTRUCTION() {
        return STRENGTH_INSTRUCTION;
    }

    public void setSTRENGTH_INSTRUCTION(int STRENGTH_INSTRUCTION) {
        this.STRENGTH_INSTRUCTION = STRENGTH_INSTRUCTION;
    }

    public String getDEVICE_USBSTATE_INFO() {
        return DEVICE_USBSTATE_INFO;
    }

    public void setDEVICE_USBSTATE_INFO(String DEVICE_USBSTATE_INFO) {
        this.DEVICE_USBSTATE_INFO = DEVICE_USBSTATE_INFO;
    }

    public int getDEVICE_ELECTRICITY_INFO() {
        return DEVICE_ELECTRICITY_INFO;
    }

    public void setDEVICE_ELECTRICITY_INFO(int DEVICE_ELECTRICITY_INFO) {
        this.DEVICE_ELECTRICITY_INFO = DEVICE_ELECTRICITY_INFO;
    }

}
