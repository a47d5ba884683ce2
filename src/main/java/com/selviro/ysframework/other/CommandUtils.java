/*
 * Encodes each device command as ASCII text, wraps it between the STX and ETX bytes and hands it
 * to BleUtils to send. The public send methods only pick a leading letter and fixed-width decimal
 * fields. digits pads or cuts every number to its width. modeDigit maps a project type id to the
 * stimulation, EMG or pressure digit that both the mode and the project-type commands use.
 */
package com.selviro.ysframework.other;

import com.selviro.ysframework.app.AppConstant;

import java.nio.charset.StandardCharsets;

/**
 * Builds the device's command frames and queues them through BleUtils. A frame is STX (0x02), a
 * command letter with its ASCII digits, then ETX (0x03), as in AppConstant.Command and as
 * BleUtils.dealData reads the answers.
 */
public final class CommandUtils {

    /** 蓝牙已连接 */
    public static final byte[] COMMAND_BLE_CONNECTED = AppConstant.Command.BluCommand;
    /** 蓝牙将断开 */
    public static final byte[] COMMAND_BLE_DISCONNECTED = AppConstant.Command.DisBluCommand;
    /** 查询序列号，应答 "SN" */
    public static final byte[] COMMAND_DEV_SERIAL = AppConstant.Command.XLHCommand;
    /** 查询设备版本，应答 "V" */
    public static final byte[] COMMAND_DEV_VERSION = AppConstant.Command.DEVICE_VERSION;
    /** 心跳（唤醒） */
    public static final byte[] COMMAND_HEARTBEAT = AppConstant.Command.AWAKENING;
    /** 剩余租赁次数，应答 "K" */
    public static final byte[] COMMAND_LEASE_COUNT = AppConstant.Command.LEASE_REMAINING_NUMBER;

    private CommandUtils() {
    }

    /**
     * 设备模式：'A' '5' and the mode digit, 1 electrical stimulation (recovery types 2xxx), 2 EMG
     * (1101, 1102, 32xx, 33xx, 3401, 55555), 0 pressure (all others, and "").
     */
    public static void sendSwitchMode(String projectTypeId) {
        // E.g. "2101" sends "A51", "3204" sends "A52" and "1103" sends "A50".
        send("A5" + modeDigit(projectTypeId));
    }

    /**
     * 训练项目类型：'Q' and the mode digit the project type needs (as sendSwitchMode), so that a
     * drill chosen under the pelvic-floor training ("11111") gets the pressure or EMG values it
     * reads ("3204" sends 2, "3105" sends 0).
     */
    public static void sendSwitchTypeProject(String projectTypeId) {
        send("Q" + modeDigit(projectTypeId));
    }

    /**
     * 刺激项目：'F', channel, wave mode and the two-digit preset (0 is the custom project), e.g.
     * channel 4, wave mode 2, preset 1 is "F4201".
     */
    public static void sendSwitchProject(int channel, int wavemode, int preset) {
        // Each field is cut to its width, so a preset of 123 goes out as 23.
        send("F" + digits(channel, 1) + digits(wavemode, 1) + digits(preset, 2));
    }

    /**
     * 自定义刺激参数：'S', the mode digit, frequency (4 digits, Hz), pulse width (3 digits, 0.01
     * ms), ramp time, on time and off time (3 digits each, seconds).
     */
    public static void sendCustomParamCommand(int mode, int freq, int pulsewidth, float uptime, int ontime, int offtime) {
        // The ramp time is rounded to whole seconds, 1.5 becoming 2; mode 1, 50 Hz, width 20, ramp
        // 2, on 5 and off 10 give "S10050020002005010".
        send("S" + digits(mode, 1) + digits(freq, 4) + digits(pulsewidth, 3) + digits(Math.round(uptime), 3)
                + digits(ontime, 3) + digits(offtime, 3));
    }

    /**
     * 训练时间：'D' and the time as minutes and seconds, two digits each (90 s is "0130"); the
     * device answers "D".
     */
    public static void sendTime(int second) {
        // Negative times are sent as 0.
        second = Math.max(0, second);
        // Minutes stop at 99: 6000 s is 100 minutes, sent as "9900".
        send("D" + digits(Math.min(second / 60, 99), 2) + digits(second % 60, 2));
    }

    /** 强度加减：'C' 1 adds a step, 'C' 0 takes one away; the device answers with the strength. */
    public static void sendStrength(boolean add) {
        send("C" + (add ? '1' : '0'));
    }

    /** 训练开始 "E01" / 结束 "E00". */
    public static void sendDrillStatus(boolean start) {
        // Start is framed here, while stop sends the prebuilt STOPCommand from AppConstant.
        BleUtils.getInstance().sendCommand(start ? frame("E01") : AppConstant.Command.PDJXL.STOPCommand);
    }

    /** 触发放电开 "E21" / 关 "E20". */
    public static void sendDischarge(boolean on) {
        send("E2" + (on ? '1' : '0'));
    }

    /** 幅值阈值：'Y', the channel digit and the value in 4 digits. */
    public static void sendAmplitude(int channel, int value) {
        send("Y" + digits(channel, 1) + digits(value, 4));
    }

    private static void send(String content) {
        BleUtils.getInstance().sendCommand(frame(content));
    }

    /** STX, the content as ASCII, ETX. */
    static byte[] frame(String content) {
        // E.g. "A52" gives five bytes: 0x02, 'A', '5', '2', 0x03.
        byte[] ascii = content.getBytes(StandardCharsets.US_ASCII);
        byte[] frame = new byte[ascii.length + 2];
        frame[0] = 0x02;
        System.arraycopy(ascii, 0, frame, 1, ascii.length);
        frame[frame.length - 1] = 0x03;
        return frame;
    }

    /** The value in decimal, zero-padded to the width (and cut to its last digits). */
    private static String digits(int value, int width) {
        // Negative values become 0 and longer values keep their last digits, so digits(12345, 4)
        // is "2345" and digits(7, 3) is "007".
        String text = String.valueOf(Math.max(0, value));
        while (text.length() < width) {
            text = "0" + text;
        }
        return text.substring(text.length() - width);
    }

    private static char modeDigit(String projectTypeId) {
        // A null id selects pressure mode, as does any id that no rule below matches.
        if (projectTypeId == null) {
            return '0';
        }
        // Any id starting with "2" selects stimulation.
        if (projectTypeId.startsWith("2")) {
            return '1';
        }
        if (projectTypeId.equals("1101") || projectTypeId.equals("1102") || projectTypeId.startsWith("32")
                || projectTypeId.startsWith("33") || projectTypeId.equals("3401") || projectTypeId.equals("55555")) {
            return '2';
        }
        return '0';
    }
}
