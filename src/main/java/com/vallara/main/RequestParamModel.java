/*
 * Pairs the command and action bytes, which are fixed at construction, with optional values that
 * only some commands read: a username, personal info, a report field, a vibration, a device mode,
 * golf data and a calendar.
 */
package com.vallara.main;

import com.vallara.enums.DeviceMode;
import com.vallara.enums.Vibration;

import java.util.Calendar;

/**
 * What RequestClass builds one frame from: the command, the action (0x71 write, 0x70 read) and the
 * values of that command.
 */
public class RequestParamModel {
    private final byte cmd;
    private final byte action;
    /**
     * Optional fields stay null unless set, so a reader must set the ones its command needs before
     * the frame is built.
     */
    private String username;
    private PersonalInfoModel personalInfoModel;
    private ReportModel reportModel;
    private Vibration vibration;
    private DeviceMode deviceMode;
    private GolfDataModel golfDataModel;
    private Calendar calendar;

    public RequestParamModel(byte cmd, byte action) {
        this.cmd = cmd;
        this.action = action;
    }

    public byte getCmd() {
        return cmd;
    }

    public byte getAction() {
        return action;
    }

    public String getUsername() {
        return username;
    }

    public PersonalInfoModel getPersonalInfoModel() {
        return personalInfoModel;
    }

    public void setPersonalInfoModel(PersonalInfoModel personalInfoModel) {
        this.personalInfoModel = personalInfoModel;
    }

    public ReportModel getReportModel() {
        return reportModel;
    }

    public Vibration getVibration() {
        return vibration;
    }

    public DeviceMode getDeviceMode() {
        return deviceMode;
    }

    public void setDeviceMode(DeviceMode deviceMode) {
        this.deviceMode = deviceMode;
    }

    public GolfDataModel getGolfDataModel() {
        return golfDataModel;
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public void setCalendar(Calendar calendar) {
        // The reference itself is stored, so later changes to the passed Calendar show through
        // getCalendar.
        this.calendar = calendar;
    }
}
