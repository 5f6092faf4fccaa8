/*
 * Builds the 20-byte request frames sent to a device, choosing a layout from the command byte and
 * then the action byte held in a RequestParamModel. A filled frame has a header of start marker,
 * command, action and a two-byte payload length stored low byte first. The payload follows, the
 * end marker sits right after it, and the unused tail stays zero. Multi-byte numbers are split by
 * intTo2ByteArray and written low byte first, while small counts pass through byteToHex and
 * Byte.parseByte. The other helpers turn strings, integers and floats into hex text or byte
 * arrays, and one checks whether a string begins with a letter.
 */
package com.vallara.main;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;

import com.vallara.enums.Action;
import com.vallara.enums.DeviceMode;
import com.vallara.enums.Gender;
import com.vallara.enums.Report;
import com.vallara.enums.Vibration;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RequestClass {

    /**
     * Log tag taken from the runtime class, so a subclass logs under its own simple name.
     */
    String TAG = getClass().getSimpleName();

    // Every frame starts with 0x6F and ends with 0x8F; action 0x71 writes, 0x70 reads.
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected byte[] getRequestByteArray(RequestParamModel requestParamModel) {

        // Frames are always 20 bytes. A layout writes only up to its end marker and the rest stays
        // zero, and a command matched by no case returns all zeros. Bytes 3 and 4 hold the payload
        // length low byte first, so the end marker lands at index 5 plus that length; length 0x0E
        // puts it at 19.
        byte[] reqByteArray = new byte[20];

        switch (requestParamModel.getCmd()) {
            // Length 2 with zero payload bytes at 5 and 6, so the end marker sits at 7; the 0x54
            // and 0x5B cases build the same frame with only the command byte differing.
            case 0x59:
                reqByteArray[0] = 0x6F;
                reqByteArray[1] = requestParamModel.getCmd(); //Command
                reqByteArray[2] = requestParamModel.getAction(); //Action
                reqByteArray[3] = 0x02;
                reqByteArray[4] = 0x00;
                reqByteArray[5] = 0x00;
                reqByteArray[6] = 0x00;
                reqByteArray[7] = (byte) 0x8F;
                break;
            case 0x54:
                reqByteArray[0] = 0x6F;
                reqByteArray[1] = requestParamModel.getCmd(); //Command
                reqByteArray[2] = requestParamModel.getAction(); //Action
                reqByteArray[3] = 0x02;
                reqByteArray[4] = 0x00;
                reqByteArray[5] = 0x00;
                reqByteArray[6] = 0x00;
                reqByteArray[7] = (byte) 0x8F;
                break;
            case 0x5B:
                reqByteArray[0] = 0x6F;
                reqByteArray[1] = requestParamModel.getCmd(); //Command
                reqByteArray[2] = requestParamModel.getAction(); //Action
                reqByteArray[3] = 0x02;
                reqByteArray[4] = 0x00;
                reqByteArray[5] = 0x00;
                reqByteArray[6] = 0x00;
                reqByteArray[7] = (byte) 0x8F;
                break;
            case 0x32:
                reqByteArray[0] = 0x6F;
                reqByteArray[1] = requestParamModel.getCmd(); //Command
                if (requestParamModel.getAction() == 0x71) {
                    reqByteArray[2] = requestParamModel.getAction();
                    // Length 14 matches the name field at indices 5 to 18, which leaves 19 for the
                    // end marker.
                    reqByteArray[3] = 0x0E;
                    reqByteArray[4] = 0x00;

                    final String       userName = requestParamModel.getUsername();
                    // getBytes uses the platform default charset, so the limit counts bytes, not
                    // characters; a name such as "Alex" fills 4 bytes and the other 10 stay zero
                    // as padding.
                    byte[] bytUsername = userName.getBytes();
                    Log.e(TAG,"bytUsername :: "+ Utils.bytesToHex(bytUsername) );
                    Log.e(TAG,"bytUsername length:: "+ bytUsername.length );
                    // The name field holds at most 14 bytes
                    System.arraycopy(bytUsername,0,reqByteArray,5,Math.min(bytUsername.length, 14));

                    reqByteArray[19] = (byte) 0x8F;
                } else if (requestParamModel.getAction() == 0x70) {
                    reqByteArray[2] = requestParamModel.getAction();
                    // Read request with length 1 and a single zero payload byte. The 0x30, 0xA0,
                    // 0xA1 and 0x04 reads use the same shape, as do the 0x08, 0x0D, 0x52, 0x53 and
                    // 0x5A cases.
                    reqByteArray[3] = 0x01;
                    reqByteArray[4] = 0x00;
                    reqByteArray[5] = 0x00;
                    reqByteArray[6] = (byte) 0x8F;
                }
                break;
            case 0x30:
                reqByteArray[0] = 0x6F;
                reqByteArray[1] = requestParamModel.getCmd(); //Command
                if (requestParamModel.getAction() == 0x71) { //Write
                    reqByteArray[2] = requestParamModel.getAction();
                    // Five payload bytes follow: gender at 5, age at 6, height at 7 and weight at
                    // 8 and 9, so the end marker falls at 10.
                    reqByteArray[3] = 0x05; //Length
                    reqByteArray[4] = 0x00;

                    PersonalInfoModel personalInfoModel = requestParamModel.getPersonalInfoModel();
                    // The age goes through byteToHex and then Byte.parseByte with radix 16, which
                    // returns the same value for 0 to 127; 30 becomes "1E" and back to 30. From
                    // 128 to 255 the hex text exceeds 7F and parseByte throws
                    // NumberFormatException.
                    int age = personalInfoModel.getAge();
                    int height = personalInfoModel.getHeight();
                    float weight = personalInfoModel.getWeight();
                    Gender gender = personalInfoModel.getGender();

                    // A gender that is neither MALE nor FEMALE, including null, leaves byte 5 at
                    // its default 0, the same value as MALE.
                    if (gender == Gender.MALE) {
                        reqByteArray[5] = 0x00;
                    } else if (gender == Gender.FEMALE) {
                        reqByteArray[5] = 0x01;
                    }

                    //Note: HERE we have to send age in [HEX] formet so we convert [DECIMAL] to [HEX] Then convert it in [BYTE].
                    reqByteArray[6] = Byte.parseByte(byteToHex((byte) age), 16);

                    //Note: HEre we have to send height in [DECIMAL] format so we first convert it to [HEX] formet and the convert it to [BYTES]
                    String strHeight = decimal2hex(height);
                    // decimal2hex and parseInt undo each other, so this keeps the height's low 8
                    // bits. 175 gives "AF", then 175, sent as 0xAF, while 300 gives "12C" and
                    // sends 0x2C; zero or negative heights send 0.
                    int b = Integer.parseInt(strHeight, 16) & 0xFF;
                    reqByteArray[7] = (byte) b;

                    //Note: HERE we truncate the weight and send it as 2 bytes.
                    int intWeight = (int) weight;
                    // For a weight of 72.9, truncation gives 72, split as {0x00, 0x48}, so byte 8
                    // is 0x48 and byte 9 is 0x00.
                    byte[] bytWeight = intTo2ByteArray(intWeight);
                    Log.e(TAG,"byteWeight :: "+ Utils.bytesToHex(bytWeight) );
                    reqByteArray[8] = bytWeight[1];
                    reqByteArray[9] = bytWeight[0];

                    reqByteArray[10] = (byte) 0x8F;
                } else if (requestParamModel.getAction() == 0x70) {
                    reqByteArray[2] = requestParamModel.getAction(); //Action
                    reqByteArray[3] = 0x01;
                    reqByteArray[4] = 0x00;
                    reqByteArray[5] = 0x00;
                    reqByteArray[6] = (byte) 0x8F;
                }
                break;

            case (byte) 0xA2:

                reqByteArray[0] = 0x6F;
                reqByteArray[1] = requestParamModel.getCmd(); //Command
                if (requestParamModel.getAction() == 0x71) {
                    reqByteArray[2] = requestParamModel.getAction();
                    // Four payload bytes: report code at 5, field value low then high at 6 and 7,
                    // and direction at 8.
                    reqByteArray[3] = 0x04;
                    reqByteArray[4] = 0x00;

                    ReportModel reportModel = requestParamModel.getReportModel();
                    if (reportModel != null) {

                        Action action = reportModel.getAction();
                        Report report = reportModel.getReport();

                        // Reports A to H map to codes 1 to 8; any other value, including null,
                        // leaves 0.
                        if (report == Report.A) {
                            reqByteArray[5] = 0x01;
                        } else if (report == Report.B) {
                            reqByteArray[5] = 0x02;
                        } else if (report == Report.C) {
                            reqByteArray[5] = 0x03;
                        } else if (report == Report.D) {
                            reqByteArray[5] = 0x04;
                        }else if (report == Report.E) {
                            reqByteArray[5] = 0x05;
                        }else if (report == Report.F) {
                            reqByteArray[5] = 0x06;
                        }else if (report == Report.G) {
                            reqByteArray[5] = 0x07;
                        }else if (report == Report.H) {
                            reqByteArray[5] = 0x08;
                        }

                        int fieldVal = reportModel.getFieldValue();
                        // Only the low 16 bits of the field value are kept, and they go low byte
                        // first: 300 is {0x01, 0x2C}, so byte 6 is 0x2C and byte 7 is 0x01.
                        byte[] fieldValue = intTo2ByteArray(fieldVal);
                        reqByteArray[6] = fieldValue[1];
                        reqByteArray[7] = fieldValue[0];

                        // Decrease sends 0 and Increase 1; any other or null action leaves the
                        // byte at 0.
                        if (action == Action.Decrease) {
                            reqByteArray[8] = 0x00;
                        } else if (action == Action.Increase) {
                            reqByteArray[8] = 0x01;
                        }

                        reqByteArray[9] = (byte) 0x8F;
                    }
                } else if (requestParamModel.getAction() == 0x70) {
                    reqByteArray[2] = requestParamModel.getAction();
                    // A read carries only the report code in its one payload byte, and the end
                    // marker at 6 is written whether or not a report model is set.
                    reqByteArray[3] = 0x01;
                    reqByteArray[4] = 0x00;

                    ReportModel reportModel = requestParamModel.getReportModel();
                    if (reportModel != null) {

                        Action action = reportModel.getAction();
                        Report report = reportModel.getReport();

                        if (report == Report.A) {
                            reqByteArray[5] = 0x01;
                        } else if (report == Report.B) {
                            reqByteArray[5] = 0x02;
                        } else if (report == Report.C) {
                            reqByteArray[5] = 0x03;
                        } else if (report == Report.D) {
                            reqByteArray[5] = 0x04;
                        }else if (report == Report.E) {
                            reqByteArray[5] = 0x05;
                        }else if (report == Report.F) {
                            reqByteArray[5] = 0x06;
                        }else if (report == Report.G) {
                            reqByteArray[5] = 0x07;
                        }else if (report == Report.H) {
                            reqByteArray[5] = 0x08;
                        }
                    }

                    reqByteArray[6] = (byte) 0x8F;
                } else if (requestParamModel.getAction() == (byte) 0x81) {
                    reqByteArray[2] = requestParamModel.getAction();
                    // Action 0x81 uses four payload bytes: the report code, a one-byte field
                    // value, the getLatter value cast to a byte, and the vibration flag.
                    reqByteArray[3] = 0x04;
                    reqByteArray[4] = 0x00;

                    ReportModel reportModel = requestParamModel.getReportModel();
                    if (reportModel != null) {
                        Vibration vibrate = reportModel.getVibration();
                        Report report = reportModel.getReport();

                        if (report == Report.A) {
                            reqByteArray[5] = 0x01;
                        } else if (report == Report.B) {
                            reqByteArray[5] = 0x02;
                        } else if (report == Report.C) {
                            reqByteArray[5] = 0x03;
                        } else if (report == Report.D) {
                            reqByteArray[5] = 0x04;
                        } else if (report == Report.E) {
                            reqByteArray[5] = 0x05;
                        } else if (report == Report.F) {
                            reqByteArray[5] = 0x06;
                        } else if (report == Report.G) {
                            reqByteArray[5] = 0x07;
                        } else if (report == Report.H) {
                            reqByteArray[5] = 0x08;
                        }

                        int fieldVal =reportModel.getFieldValue();
                        // Only the low 8 bits of the field value fit here, so 300 becomes 0x2C.
                        reqByteArray[6] = (byte) fieldVal;

                        reqByteArray[7] = (byte) reportModel.getLatter();

                        // VibrateOn sends 1 and VibrateOff 0; null leaves 0.
                        if (vibrate == Vibration.VibrateOn) {
                            reqByteArray[8] = 0x01;
                        } else if (vibrate == Vibration.VibrateOff) {
                            reqByteArray[8] = 0x00;
                        }

                        reqByteArray[9] = (byte) 0x8F;
                    }
                }

                break;

            case (byte) 0xA3:
                reqByteArray[0] = 0x6F;
                reqByteArray[1] = requestParamModel.getCmd(); //Command
                // The action byte is copied only for 0x71 or 0x70, and any other action leaves it
                // 0; the length, vibration byte and end marker are written either way.
                if (requestParamModel.getAction() == 0x71) { //Write
                    reqByteArray[2] = requestParamModel.getAction();
                } else if (requestParamModel.getAction() == 0x70) {
                    reqByteArray[2] = requestParamModel.getAction();
                }
                reqByteArray[3] = 0x01;
                reqByteArray[4] = 0x00;

                // Byte 5 is the vibration flag for both read and write: 1 for VibrateOn and 0 in
                // every other case.
                if (requestParamModel.getVibration() == Vibration.VibrateOff) {
                    reqByteArray[5] = 0x00;
                } else if (requestParamModel.getVibration() == Vibration.VibrateOn) {
                    reqByteArray[5] = 0x01;
                }

                reqByteArray[6] = (byte) 0x8F;
                break;

            case (byte) 0xA0:
                reqByteArray[0] = 0x6F;
                reqByteArray[1] = requestParamModel.getCmd(); //Command
                if (requestParamModel.getAction() == 0x71) {
                    reqByteArray[2] = requestParamModel.getAction();
                    reqByteArray[3] = 0x01;
                    reqByteArray[4] = 0x00;
                    // GolfMode sends 1 and SportMode 0; any other or null mode leaves 0.
                    if (requestParamModel.getDeviceMode() == DeviceMode.GolfMode) {
                        reqByteArray[5] = 0x01;
                    } else if (requestParamModel.getDeviceMode() == DeviceMode.SportMode) {
                        reqByteArray[5] = 0x00;
                    }
                    reqByteArray[6] = (byte) 0x8F;
                } else if (requestParamModel.getAction() == 0x70) {
                    reqByteArray[2] = requestParamModel.getAction();
                    reqByteArray[3] = 0x01;
                    reqByteArray[4] = 0x00;
                    reqByteArray[5] = 0x00;
                    reqByteArray[6] = (byte) 0x8F;
                }
                break;
            case (byte) 0xA1:
                reqByteArray[0] = 0x6F;
                reqByteArray[1] = requestParamModel.getCmd(); //Command
                if (requestParamModel.getAction() == 0x71) {
                    // The length bytes and payload are written only inside the model check, so
                    // with no GolfDataModel just bytes 0 to 2 are set.
                    reqByteArray[2] = requestParamModel.getAction();
                    GolfDataModel golfDataModel = requestParamModel.getGolfDataModel();
                    if (golfDataModel != null) {
                        int holeNumber = golfDataModel.getHoleNumber();
                        int par = golfDataModel.getPar();
                        int greenFrontDistance = golfDataModel.getGreenFrontDistance();
                        int greenCenterDistance = golfDataModel.getGreenCenterDistance();
                        int greenBackDistance = golfDataModel.getGreenBackDistance();
                        int shortCounterValue = golfDataModel.getShortCounterValue();
                        int lastShortDistance = golfDataModel.getLastShortDistance();
                        char lastShortStrokeLetter = golfDataModel.getLastShortStrokeLetter();
                        String lastShortStrokeNumber = golfDataModel.getLastShortStrokeNumber();
                        Vibration vibration = golfDataModel.getVibration();

                        // Fourteen payload bytes fill indices 5 to 18. intTo2ByteArray gives
                        // {0x00, 0x0E}, which is written low byte first as 0x0E, 0x00.
                        byte[] lenth = intTo2ByteArray(14);
                        reqByteArray[3] = lenth[1];
                        reqByteArray[4] = lenth[0];

                        // Hole number and par use one byte each, and the hex round trip keeps them
                        // unchanged only from 0 to 127; 128 to 255 makes parseByte throw.
                        reqByteArray[5] = Byte.parseByte(byteToHex((byte) holeNumber), 16);
                        reqByteArray[6] = Byte.parseByte(byteToHex((byte) par), 16);

                        // Each green distance takes two bytes, low byte first: 350 is 0x015E, sent
                        // as 0x5E then 0x01.
                        byte[] grnFrntDist = intTo2ByteArray(greenFrontDistance);
                        reqByteArray[7] = grnFrntDist[1];
                        reqByteArray[8] = grnFrntDist[0];

                        byte[] grnCentDist = intTo2ByteArray(greenCenterDistance);
                        reqByteArray[9] = grnCentDist[1];
                        reqByteArray[10] = grnCentDist[0];

                        byte[] grnBackDist = intTo2ByteArray(greenBackDistance);
                        reqByteArray[11] = grnBackDist[1];
                        reqByteArray[12] = grnBackDist[0];

                        // The shot counter uses the same one-byte round trip as hole number and
                        // par, with the same 0 to 127 range.
                        reqByteArray[13] = Byte.parseByte(byteToHex((byte) shortCounterValue), 16);

                        byte[] lastShortDis = intTo2ByteArray(lastShortDistance);
                        reqByteArray[14] = lastShortDis[1];
                        reqByteArray[15] = lastShortDis[0];

                        // Only the first ASCII byte of the letter and of the number string is
                        // sent, so "12" sends '1'. A char outside ASCII becomes the charset's
                        // replacement byte, and an empty number string has no first byte, so it
                        // throws ArrayIndexOutOfBoundsException.
                        byte[] bytes = String.valueOf(lastShortStrokeLetter).getBytes(StandardCharsets.US_ASCII);
                        byte[] bytes1 = String.valueOf(lastShortStrokeNumber).getBytes(StandardCharsets.US_ASCII);
                        reqByteArray[16] = bytes[0];
                        reqByteArray[17] = bytes1[0];

                        // Any vibration other than VibrateOn, including null, sends 0.
                        if (vibration == Vibration.VibrateOn) {
                            reqByteArray[18] = 0x01;
                        } else {
                            reqByteArray[18] = 0x00;
                        }

                        reqByteArray[19] = (byte) 0x8F;
                    }
                } else if (requestParamModel.getAction() == 0x70) {
                    reqByteArray[2] = requestParamModel.getAction();
                    reqByteArray[3] = 0x01;
                    reqByteArray[4] = 0x00;
                    reqByteArray[5] = 0x00;
                    reqByteArray[6] = (byte) 0x8F;
                }
                break;
            case 0x04:
                reqByteArray[0] = 0x6F;
                reqByteArray[1] = requestParamModel.getCmd(); //Command
                if (requestParamModel.getAction() == 0x71) {
                    reqByteArray[2] = requestParamModel.getAction();
                    // Seven payload bytes: the year low then high at 5 and 6, then month, day,
                    // hour, minute and second, one byte each.
                    reqByteArray[3] = 0x07;
                    reqByteArray[4] = 0x00;
                    Calendar cal = requestParamModel.getCalendar();
                    int year = cal.get(Calendar.YEAR);
                    // Calendar.MONTH counts from 0, so one is added and January is sent as 1.
                    int month = cal.get(Calendar.MONTH) + 1;
                    int day = cal.get(Calendar.DAY_OF_MONTH);
                    int hour = cal.get(Calendar.HOUR_OF_DAY);
                    int minute = cal.get(Calendar.MINUTE);
                    int second = cal.get(Calendar.SECOND);

                    //The year is sent as 2 bytes
                    byte[] bytYear = intTo2ByteArray(year);
                    reqByteArray[5] = bytYear[1];
                    reqByteArray[6] = bytYear[0];

                    // Month, day, hour, minute and second all stay within 0 to 59, inside the 0 to
                    // 127 range that the hex round trip returns unchanged.
                    reqByteArray[7] = Byte.parseByte(byteToHex((byte) month), 16);
                    reqByteArray[8] = Byte.parseByte(byteToHex((byte) day), 16);
                    reqByteArray[9] = Byte.parseByte(byteToHex((byte) hour), 16);
                    reqByteArray[10] = Byte.parseByte(byteToHex((byte) minute), 16);
                    reqByteArray[11] = Byte.parseByte(byteToHex((byte) second), 16);
                    reqByteArray[12] = (byte) 0x8F;

                } else if (requestParamModel.getAction() == 0x70) {
                    reqByteArray[2] = requestParamModel.getAction();
                    reqByteArray[3] = 0x01;
                    reqByteArray[4] = 0x00;
                    reqByteArray[5] = 0x00;
                    reqByteArray[6] = (byte) 0x8F;
                }
                break;
            case 0x08:
                reqByteArray[0] = 0x6F;
                reqByteArray[1] = requestParamModel.getCmd(); //Command
                // The caller's action byte is copied as is, whatever its value, and the payload is
                // a single zero byte.
                reqByteArray[2] = requestParamModel.getAction(); //Action
                reqByteArray[3] = 0x01;
                reqByteArray[4] = 0x00;
                reqByteArray[5] = 0x00;
                reqByteArray[6] = (byte) 0x8F;
                break;
            case 0x0D:
                reqByteArray[0] = 0x6F;
                reqByteArray[1] = requestParamModel.getCmd(); //Command
                reqByteArray[2] = requestParamModel.getAction(); //Action
                reqByteArray[3] = 0x01;
                reqByteArray[4] = 0x00;
                reqByteArray[5] = 0x00;
                reqByteArray[6] = (byte) 0x8F;
                break;

            case 0x52:
                reqByteArray[0] = 0x6F;
                reqByteArray[1] = requestParamModel.getCmd(); //Command
                reqByteArray[2] = requestParamModel.getAction(); //Action
                reqByteArray[3] = 0x01;
                reqByteArray[4] = 0x00;
                reqByteArray[5] = 0x00;
                reqByteArray[6] = (byte) 0x8F;
                break;
            case 0x53:
                reqByteArray[0] = 0x6F;
                reqByteArray[1] = requestParamModel.getCmd(); //Command
                reqByteArray[2] = requestParamModel.getAction(); //Action
                reqByteArray[3] = 0x01;
                reqByteArray[4] = 0x00;
                reqByteArray[5] = 0x00;
                reqByteArray[6] = (byte) 0x8F;
                break;
            case 0x5A:
                reqByteArray[0] = 0x6F;
                reqByteArray[1] = requestParamModel.getCmd(); //Command
                reqByteArray[2] = requestParamModel.getAction(); //Action
                reqByteArray[3] = 0x01;
                reqByteArray[4] = 0x00;
                reqByteArray[5] = 0x00;
                reqByteArray[6] = (byte) 0x8F;
                break;
        }//switch case...
        Log.e(TAG, "command hex: " + Utils.bytesToHex(reqByteArray));
        return reqByteArray;
    }

    /**
     * In this method It convert [BYTE] value to [HEX]
     **/
    public String byteToHex(byte b) {
        // Masking with 0xFF reads the byte as 0 to 255, and the text has no leading zero: 0x05
        // gives "5" and (byte) -1 gives "FF".
        int i = b & 0xFF;
        return Integer.toHexString(i).toUpperCase();
    }

    /*Integer to 2 byte array, high byte first */
    public byte[] intTo2ByteArray(int value) {
        byte[] b = new byte[2];
        // Bits above the lowest 16 are lost: 70000 is 0x11170, giving {0x11, 0x70}. Callers in
        // this class write b[1] before b[0] to put the low byte first.
        b[0] = (byte) (value >> 8); //High byte
        b[1] = (byte) value; //Low byte
        return b;
    }

    /**
     * Splits all 32 bits with the high byte first, so 0x01020304 gives {1, 2, 3, 4}.
     */
    public byte[] intTo4ByteArray(int value) {
        byte[] b = new byte[4];
        b[0] = (byte) (value >> 24);
        b[1] = (byte) (value >> 16);
        b[2] = (byte) (value >> 8);
        b[3] = (byte) value;
        return b;
    }

    /*String to Hex String*/
    public String stringToHex(String arg) {
        // The bytes come from the platform default charset, so "AB" gives "4142".
        if (arg == null) {
            throw new NullPointerException();
        }
        return strToHex(arg.getBytes());
    }

    /**
     * Lowercase digit table shared by all instances and indexed by a 4-bit nibble.
     */
    final private static char[] hexArray = "0123456789abcdef".toCharArray();
    private String strToHex(byte[] buf) {
        char[] chars = new char[2 * buf.length];
        for (int i = 0; i < buf.length; ++i) {
            // The high nibble is shifted down to 0 to 15 and written before the low nibble, so
            // each byte yields two characters and 0x4A becomes "4a".
            chars[2 * i] = hexArray[(buf[i] & 0xF0) >>> 4];
            chars[2 * i + 1] = hexArray[buf[i] & 0x0F];
        }
        return new String(chars);
    }

    /**
     * Returns true when the string starts with a letter.
     **/
    static boolean startsWithLatter(String sVal) {
        // The ^ anchor limits the match to the first character, and only ASCII letters count, so
        // "a1" is true while "1a" and "" are false; the pattern is compiled anew on each call.
        Pattern p = Pattern.compile("^[A-Za-z]");
        Matcher m = p.matcher(sVal);
        return m.find();
    }

    /**
     * Convert decimal to Hex value
     **/
    private String decimal2hex(int d) {
        String digits = "0123456789ABCDEF";
        // Zero and negative inputs both return "0", so no sign is ever produced.
        if (d <= 0) return "0";
        // int B = Base,  N = Number to Convert, D = result digits
        int B = 16, N = d;
        String D = "";
        // Remainders give digits from least significant upward, and each is prepended: 175 gives
        // 15 'F', then 10 'A', yielding "AF".
        while (N > 0) {
            int d1 = N % B;
            D = digits.charAt(d1) + D;
            N = N / B;
        }
        return D;
    }

    /**
     * Writes one byte per char of the float's decimal text into an array twice the text's length,
     * so only the first half is filled; 1.5f yields '1', '.', '5' followed by three zero bytes.
     */
    public byte[] floatToByte(float f) {
        String s = String.valueOf(f);
        byte[] b = new byte[s.length() * 2];
        for (int i = 0; i < s.length(); i++) {
            b[i] = (byte) s.charAt(i);
        }
        return b;
    }
}
