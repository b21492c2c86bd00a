/*
 * Holds machine information as raw integers (power, two production bytes, hardware and firmware
 * versions) and turns them into display strings on demand. The production version becomes two
 * ASCII characters built from the low bytes of its two fields. Both version numbers are formatted
 * by the shared getVersionStr, which writes decimal digits separated by dots. The strings are
 * recomputed on every call, so nothing is cached and a setter takes effect on the next read.
 */
package com.mirovo.printer.bean;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

public class EngraveMachineBean{
    private int powerWat;
    private int hardwareVersion;
    private int firmwareVersion;
    private int productionVersion1;
    private int productionVersion2;
    public EngraveMachineBean(int powerWat, int productionVersion1, int productionVersion2, int hardwareVersion, int firmwareVersion) {
        this.powerWat = powerWat;
        this.productionVersion1 = productionVersion1;
        this.productionVersion2 = productionVersion2;
        this.hardwareVersion = hardwareVersion;
        this.firmwareVersion = firmwareVersion;
    }

    public int getPowerWat() {
        return powerWat;
    }

    public void setPowerWat(int powerWat) {
        this.powerWat = powerWat;
    }

    public int getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(int hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public int getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(int firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    /**
     * The cast keeps only the low 8 bits of each field, so a field holding 0x141 contributes the
     * byte 0x41; the two bytes are decoded in the order productionVersion1, productionVersion2.
     */
    public String getProductionVersion() throws UnsupportedEncodingException {
        byte[] productionVersionBytes = new byte[]{(byte)productionVersion1, (byte)productionVersion2};
        return new String(productionVersionBytes, StandardCharsets.US_ASCII);
    }

    public String getHardwareVersionStr(){
        return getVersionStr(hardwareVersion);
    }

    public String getFirmwareVersionStr(){
        return getVersionStr(firmwareVersion);
    }

    /**
     * Splits the number into decimal digits joined by dots, for example 123 gives "1.2.3", 105
     * gives "1.0.5" and 45 gives "4.5".
     */
    private String getVersionStr(int versionTemp){
        StringBuffer sb = new StringBuffer();
        // A value of 1000 or more puts all leading digits in the first part, so 1234 gives
        // "12.3.4".
        if(versionTemp >= 100){
            sb.append(versionTemp/100);
            sb.append(".");
            versionTemp = versionTemp % 100;
        }
        // Once hundreds are written, the tens digit follows even when it is 0.
        if(versionTemp >= 10 || sb.length() > 0){
            sb.append(versionTemp/10);
            sb.append(".");
            versionTemp = versionTemp%10;
        }
        // Values below 10 reach this point with nothing written, so "0." is added in front, and 7
        // gives "0.7".
        if(sb.length() == 0){
            sb.append("0.");
        }
        sb.append(versionTemp);
        return sb.toString();
    }
}
