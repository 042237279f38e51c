/*
 * Runs a Bluetooth command protocol for a vehicle device. Outgoing commands become hex frames with
 * a "BE11" header, a type byte, a 16-byte body and a byte-sum checksum, and the body is encrypted
 * through HMAes. Incoming hex text is cut into 40-character frames, decoded and acted on. The
 * static btmode walks a handshake: setConnect starts it, D1 replies in onMessage move it on, and
 * sendCmd only sends once it is validated. The pending request _req is set by sendCmd, completed
 * by D2, D3 or D4 replies, and timed out by the periodic runThread tick.
 */
package com.mivenex.ble;

import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;

import com.mivenex.Cmd.ActionBleSync;
import com.mivenex.Cmd.CmdHelper;
import com.mivenex.Cmd.CmdRequest;
import com.mivenex.Cmd.ConnTcp;
import com.mivenex.Cmd.SendTcpStatus;
import com.mivenex.Controller.ControllerHelper;
import com.mivenex.Data.DataHelper;
import com.mivenex.Utils.Hex;
import com.mivenex.Utils.MediaUtil;
import com.mivenex.Utils.MyApplication;
import com.mivenex.Utils.Shake;
import com.mivenex.Utils.ToastUtil;
import com.mivenex.Utils.TreeNode;
import com.mivenex.Utils.UtilsApp;
import com.mivenex.Utils.UtilsField;
import com.mivenex.Utils.UtilsMsg;
import com.mivenex.ble.jbs.HMAes;
import com.mivenex.export.UtilsDialog;

import java.util.Timer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.altbeacon.beacon.logging.LogManager;

public class BleJBS01 extends IBleCmd {
    /**
     * The mode values must stay in ascending order, because sendValid, parseMsg and getCmd compare
     * btmode with <= and <. MODE_GET_RAND and below select key 1, and values below MODE_VALID are
     * still in the handshake.
     */
    static final int MODE_UNKNOWN = 0;
    static final int MODE_GET_RAND = 1;
    static final int MODE_SET_RAND = 2;
    static final int MODE_VALID = 3;
    /**
     * When true, setConnect starts the handshake in MODE_GET_RAND, and parseMsg decrypts received
     * frame bodies.
     */
    static public boolean btencode = true;
    /**
     * Static, so every instance shares one handshake state.
     */
    static int btmode = MODE_UNKNOWN;
    static String btrand = "";
    /**
     * Counts validation frames sent from the later branches of sendValid.
     */
    static int gsi = 0;
    static int i = 0;
    /**
     * Rolls from 255 back to 0 in getCmd, so it always fits the two hex digits written into
     * _req._seq.
     */
    static int gsSequence = 0;
    /**
     * Held by sendCmd while it installs _req, and by onMessage while it completes _req.
     */
    private Lock _cmdlock = new ReentrantLock();
    private Lock _seqlock = new ReentrantLock();
    CmdRequest _req;
    long _stime;
    /**
     * Send time plus 3000 ms; runThread abandons _req once this deadline passes.
     */
    long _thtime;
    /**
     * Thirty-two zeros that getCmd appends before cutting the body to exactly 32 hex characters
     * (16 bytes).
     */
    final String gsFill = "00000000000000000000000000000000";
    /**
     * Holds hex text across onRecvice calls until a whole frame has arrived.
     */
    String buf = "";
    /**
     * Expected frame length in hex characters, set to 40 (20 bytes) per frame and reset to 0 once
     * a frame is consumed.
     */
    int mlen = 0;
    private Timer _timer;
    /**
     * Forced-unlock count since the last connect, capped at 3 by sendBleUnlock.
     */
    long _bleunlocked = 0;
    /**
     * If validation succeeds with this body, onMessage sends the stored key to the device and
     * switches _paswd to it.
     */
    String _defpaswd = "A30601020304050608090A0B0C0D0E0F";
    private String _paswd;
    private Lock _lock = new ReentrantLock();
    /**
     * Tick counter; runThread uses its remainders to run tasks every 2nd, 4th or 10th tick.
     */
    private int _validseq = 0;
    private long _stimer;
    public long _lstime = 0;      // 最后一次发送时间

    /*
     * 发送指令(过滤是不是在检测中)
     */
    @Override
    public synchronized void sendCmd(CmdRequest request) {
        // One tick runs first, so a timed-out earlier request is cleared before _req is replaced.
        checkThread();
        // A request that arrives before validation or while disconnected is not sent; its _hb
        // handler gets message 0 instead.
        if(btmode == MODE_VALID && BluetoothControl.isConnected()) {
            _cmdlock.lock();
            _req = request;
            // Blanking _seq lets getCmd stamp this request with the new frame sequence number,
            // because getCmd only fills an empty _seq.
            request._seq = "";
            // _req must already be set here, because several getCmd branches write _req._bleparm.
            String cmd = getCmd(request._trcd, request._keys);
            _stime = System.currentTimeMillis();
            _thtime = _stime + 3000;
            LogManager.i("cmd", request._trcd);
            BluetoothControl.sendCfg(cmd);
            _cmdlock.unlock();
            return;
        }
        if(request._hb != null)
            request._hb.sendEmptyMessage(0);
    }
    /*
     * 读取蓝牙密码
     */
    int getkey() {
        // Builds the validation body as "A306" plus the stored key, cut to 32 hex characters. With
        // a 32-character key, only its first 28 characters are used. The fallback key is 34
        // characters long and is cut the same way.
        String tid = UtilsField.btkey();
        if(tid.isEmpty())
            tid = "01020304050608090A0B0C0D0E0F000102";
        _paswd = ("A306"+tid).substring(0, 32);
        return 0;
    }
    /*
     *  send valid
     */
    @Override
    public void sendValid() {
        // Before the random value is received, a fixed request frame is sent. Between that and
        // validation, the frame from cmdValid is sent, encrypted with key 2.
        if(btmode <= MODE_GET_RAND)
            BluetoothControl.sendCfg("BE11D1A10102030405060708090A0B0C0D0E0FB9");
        else if(btmode < MODE_VALID) {
            BluetoothControl.sendCfg(cmdValid());
            gsi++;
        } else if (btmode != MODE_VALID && BluetoothControl.connState() == BluetoothProfile.STATE_CONNECTED) {
            btmode = MODE_GET_RAND;
            BluetoothControl.sendCfg("BE11D1A10102030405060708090A0B0C0D0E0FB9");
            gsi++;
        }
    }
    /*
     * 连接状态改变
     */
    @Override
    public void setConnect(boolean bConn) {
        // On disconnect the handshake resets to MODE_UNKNOWN, so isConnect and isValid both return
        // false until the next handshake.
        if(!bConn) {
            btmode = MODE_UNKNOWN;
            clear();
            UtilsField.updateBtSt();
            return;
        }
        // The handshake only starts in MODE_GET_RAND when encoding is on. Resetting the unlock
        // counter gives sendBleUnlock three attempts per connection.
        if(btencode) btmode = MODE_GET_RAND;
        _bleunlocked = 0;
        getkey();
        // Password is loaded before the tick, because the tick may call sendValid, which needs
        // _paswd.
        checkThread();

        LogManager.i("conn", "BleMH01");
        UtilsField.updateBtSt();
    }
    /*
     * 收到数据
     */
    @Override
    public synchronized boolean onRecvice(String cfg) {
        // Data can arrive in pieces, so it is appended and frames are pulled out only when
        // complete.
        buf += cfg;
        LogManager.i("recv", cfg);
        while (buf.length() > 2) {
            // Drops one byte (two hex characters) at a time until the buffer starts with "BE11" or
            // fewer than 4 characters remain. For example, "00BE11…" loses its leading "00".
            while((buf.length() >= 4) && (!(buf.substring(0, 2).equals("BE") && buf.substring(2, 4).equals("11"))))
                buf = buf.substring(2);
            if(buf.length() > 2) mlen = 40;
            if(mlen <= 0) break;
            // A frame is processed only when all 40 characters are present; otherwise the loop
            // stops and waits for the next call.
            if (buf.length() >= mlen) {
                onMessage();
            } else break;
            mlen = 0;
        }
        return true;
    }
    /* 蓝牙PKE状态 */
    public void parserStatus(BtMsg msg)
    {
        // _req is read once into a local, so later clearing of _req does not affect the checks
        // below.
        CmdRequest req = _req;
        TreeNode node = UtilsField.curdev();
        TreeNode lloc = new TreeNode();
        TreeNode rsp = new TreeNode();
        // Status bits come from body bytes 4 and 5. Voltage is read from hex characters 12–14, so
        // a shorter body throws and is caught below, which skips the onStatusBt report.
        char[] bytStatus = Hex.hex2char(msg.msg);

        if(node == null || msg.msg.length() < 10) return;
        lloc.copy(node.node("lloc"));
        try {
            // 点火状态 0未点火 1点火
            if ((bytStatus[4] & 0x02) > 0) {
                lloc.set("eng", "1");
                lloc.set("acc", "1");
                if (req != null && req._trcd .equals("303120")) {
                    rsp.clear();
                    UtilsField.setRetCode(rsp, "000000");
                    CmdHelper.sendMessage(req._slot, 0, rsp);
                    MediaUtil.onSuccess(req._trcd);
                    _req = null;
                    UtilsDialog.hideWaiting();
                    ActionBleSync.addStatus(req._trcd);
                }
            } else {
                lloc.set("eng", "0");
                lloc.set("acc", "0");
                if (req != null && req._trcd.equals("303125")) {
                    rsp.clear();
                    UtilsField.setRetCode(rsp, "000000");
                    CmdHelper.sendMessage(req._slot, 0, rsp);
                    MediaUtil.onSuccess(req._trcd);
                    _req = null;
                    UtilsDialog.hideWaiting();
                    ActionBleSync.addStatus(req._trcd);
                }
            }
            // 锁车状态
            if ((bytStatus[5] & 0x01) == 0) {
                lloc.set("lockst", "0");
                if (req != null && req._trcd.equals("303115")) {
                    rsp.clear();
                    UtilsField.setRetCode(rsp, "000000");
                    CmdHelper.sendMessage(req._slot, 0, rsp);
                    MediaUtil.onSuccess(req._trcd);
                    _req = null;
                    UtilsDialog.hideWaiting();
                    ActionBleSync.addStatus(req._trcd);
                }
            } else {
                lloc.set("lockst", "1");
                if (req != null && req._trcd.equals("303110")) {
                    rsp.clear();
                    UtilsField.setRetCode(rsp, "000000");
                    CmdHelper.sendMessage(req._slot, 0, rsp);
                    MediaUtil.onSuccess(req._trcd);
                    _req = null;
                    UtilsDialog.hideWaiting();
                    ActionBleSync.addStatus(req._trcd);
                }
            }
            // 无效
            if(!msg.msg.substring(12, 14).equals("FF") && !msg.msg.substring(12, 14).equals("00"))
                lloc.set("volt", "" + Integer.parseInt(msg.msg.substring(12, 14), 16));
            SendTcpStatus.onStatusBt(lloc);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /*
     * 收到数据后处理
     */
    public void onMessage() {
        BtMsg msg = new BtMsg();
        TreeNode response = new TreeNode();
        CmdRequest req = _req;

        // Pops one frame through getResponse. Frames whose parse failed or left type unset are
        // dropped.
        if(!getResponse(msg) || msg.trcd == null || msg.type == null) return;
        if(msg.type.equals("D4")) {
            if(msg.msg.substring(0, 2).equals("A3"))
                parserStatus(msg);
        } else if(msg.type.equals("D1")) {
            String cmd = msg.msg.substring(0, 2);
            String state = msg.msg.substring(2, 4);
            // The A2 body is the random value. It becomes key 2, and sendValid, now in
            // MODE_SET_RAND, sends the password frame.
            if(cmd.equals("A2")) {      // 获取到密钥
                btmode = MODE_SET_RAND;
                btrand = msg.msg;
                HMAes.AES_Chang_Key2(Hex.hex2char(msg.msg));
                sendValid();
                UtilsField.updateBtSt();
            } else if(cmd.equals("A5")) {   // 应答
                // State 01 means validated. If the default password was used and a 32-character
                // key is stored, an A406 frame carrying the first 28 key characters is sent.
                // _paswd is then set to match what getkey would build.
                if(state.equals("01")) {    // 验证成功
                    btmode = MODE_VALID;
                    UtilsField.updateBtSt();
                    if(_paswd.equals(_defpaswd)) {
                        String tid = UtilsField.btkey();
                        if(tid.length() == 32) {
                            BluetoothControl.sendCfg(getCmd("D1", "A406" + tid.substring(0, 28), true));
                            _paswd = ("A306" + tid).substring(0, 32);
                        }
                    }
                } else if(state.equals("02"))   // 验证失败，改用默认密码重试
                    { _paswd = _defpaswd; sendValid(); }
                else if(state.equals("06"))     // 密码错误超过5次
                    ToastUtil.makeText("密码输入错误超5次,请断电后再上电重试", Gravity.CENTER);
            }
        } else if(msg.type.equals("D2")) {  // 设置状态
            // Any D2 reply completes whatever request is pending, whatever its transaction code.
            if(req != null) {
                _cmdlock.lock();
                if (req._hbs != null)
                    req._hbs.sendEmptyMessage(0);
                req._bleparm = "suc";
                UtilsField.setRetCode(response, "000000");
                CmdHelper.sendMessage(req._slot, 0, response);
                _req = null;
                UtilsDialog.hideWaiting();
                ActionBleSync.addResponse(req._trcd);
                MediaUtil.onCommand(req._trcd);
                _cmdlock.unlock();
            }
        } else if(msg.type.equals("D3")) {  // 获取状态
            // D3 replies are ignored when nothing is pending; otherwise the request is cleared
            // before its result is routed.
            if(req == null) return;
            String cmd = msg.msg.substring(0, 2);
            String state = msg.msg.substring(2, 4);
            _cmdlock.lock();
            _req = null;
            UtilsDialog.hideWaiting();
            ActionBleSync.addResponse(req._trcd);
            if(req._trcd.equals("303457")) {
            } else if(req._trcd.equals("303402") && state.equals("00")) {
                // Hex characters from position 4 onward are converted to text and returned through
                // _h with the request object.
                response.set("body.firmware", Hex.hexStringToString(msg.msg.substring(4)));
                if(req._h != null) {
                    UtilsField.setRetCode(response, "000000");
                    Message m = new Message();
                    m.what = 0;
                    m.arg1 = 0;
                    m.obj = req;
                    req._rsp = response.toJson();
                    req._h.sendMessage(m);
                }
            } else {
                // All other D3 replies report success on the request's slot and hand the request
                // to ConnTcp.
                if (req._hbs != null)
                    req._hbs.sendEmptyMessage(0);
                req._bleparm = "suc";
                UtilsField.setRetCode(response, "000000");
                CmdHelper.sendMessage(req._slot, 0, response);
                ConnTcp.putRequest(req);
            }
            _cmdlock.unlock();
        }
    }
    /*
     * 判断是否收到数据
     */
    @Override
    public boolean getResponse(BtMsg msg) {
        // onRecvice only calls this once the buffer holds mlen characters. Zeroing mlen makes the
        // receive loop set the length again for the next frame.
        if (buf.length() >= mlen) {
            String pack = buf.substring(0, mlen);
            buf = buf.substring(mlen);
            mlen = 0;
            if (parseMsg(pack, msg))
                return true;
        }
        return false;
    }
    /*
     * 解析数据
     */
    public boolean parseMsg(String pack, BtMsg msg) {
        // Anything shorter than the 6-character header is rejected.
        if(pack.length() < 6) return false;
        // This exact frame switches to MODE_SET_RAND and resends stored config from character 32
        // onward, but only when that config is 72 characters long. It returns false, so onMessage
        // does nothing more.
        if(pack.equals("BE00010101010101010101010101010101010101")) {
            String cfg = UtilsField.btkey(null);
            btmode = MODE_SET_RAND;
            LogManager.i("parsekey", cfg);
            if(cfg.length() == 72) {
                BluetoothControl.sendCfg(cfg.substring(32));
            }
            return false;
        }else if(chkRsp(pack)) {
            try {
                msg.pack = pack;
                // The body between the 6-character header and the 2-character checksum is
                // decrypted. Key 1 is used before validation and key 2 after it, except that D2
                // and D1A5 frames are left as received once validated.
                if(btencode) {
                    String pref = pack.substring(0, 6);
                    String pssl;
                    if(btmode <= MODE_GET_RAND) {
                        pssl = HMAes.AES_Key1_Decryption(Hex.hex2char(pack.substring(6, pack.length() - 2)), 16);
                        pack = pack.substring(0, 6) + pssl + pack.substring(pack.length() - 2);
                        LogManager.i("recv", pack);
                    } else if(btmode < MODE_VALID) {
                        pssl = HMAes.AES_Key1_Decryption(Hex.hex2char(pack.substring(6, pack.length() - 2)), 16);
                        pack = pack.substring(0, 6) + pssl + pack.substring(pack.length() - 2);
                        LogManager.i("recv", pack);
                    }else if(!pack.substring(4, 6).equals("D2") && !pack.substring(4, 8).equals("D1A5")) {
                        pssl = HMAes.AES_Key2_Decryption(Hex.hex2char(pack.substring(6, pack.length() - 2)), 16);
                        pack = pack.substring(0, 6) + pssl + pack.substring(pack.length() - 2);
                        LogManager.i("recv", pack);
                    }
                }
                // The checksum is not checked here. If an exception stops parsing, type stays
                // unset and onMessage drops the frame.
                msg.type = pack.substring(4, 6);
                msg.trsq = msg.type;
                msg.msg = pack.substring(6, pack.length() - 2);
                msg.trcd = msg.type;
            } catch (StringIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }else
            return false;
        return true;
    }
    /*
     * 断开连接，并释放资源
     */
    @Override
    public void clear() {
        // _timer is cancelled and nulled under _lock, so concurrent clear calls cannot cancel it
        // twice.
        _lock.lock();
        if(_timer != null) {
            _timer.cancel();
            _timer = null;
        }
        _lock.unlock();
    }
    /*
     * 执行一次周期任务
     */
    @Override
    public void checkThread() {
        // Each call is one tick, so how often callers invoke this sets the timing of every
        // periodic task.
        runThread();
    }
    /*
     * service线程
     */
    private synchronized void runThread(){
        // The tick counter sets a schedule. For example, validation is resent on ticks 4 and 8
        // until validated, RSSI is read on even ticks, and the D4 status poll runs on ticks 10 and
        // 20 once validated.
        _validseq ++;
        _stimer = System.currentTimeMillis();
        if(BluetoothControl.isConnected()) {
            if(btmode < MODE_VALID && _validseq % 4 == 0) sendValid();
            if(_validseq % 2 == 0) BluetoothControl.onReadRemoteRssi();
            if(btmode == MODE_VALID && _validseq % 10 == 0) sendTimer();
        }
        try {
            if (_req != null) {
                // After the 3-second deadline the request is dropped. The caller's _hb is told,
                // or, without one, the slot gets EC0177.
                if(_stimer > _thtime) {
                    if (_req._hb != null)
                        _req._hb.sendEmptyMessage(0);
                    else
                        UtilsMsg.response(_req._slot, _req._mode, "EC0177");
                    _req = null;
                }else if(_stimer > _req._expire - 3) {
                    UtilsDialog.hideWaiting();
                    UtilsMsg.response(_req._slot, _req._mode, "EC0177");
                    _req = null;
                }
            }
        }catch (Exception e) {
            UtilsDialog.hideWaiting();
        }
    }
    /*
     * 生成指令帧
     */
    public String getCmd(String cmd, String text, boolean crypto) {
        String tmps = "";
        // Each frame, including validation and poll frames, takes the next sequence number.
        if(++gsSequence > 255) gsSequence = 0;
        // Padding then cutting fixes the body at 32 hex characters. For example, "A102" becomes
        // "A102" plus 28 zeros, so the frame is "BE11D2A1020000…" at 38 characters.
        text += gsFill;
        text = text.substring(0, 32);
        // Only the first frame built for a request, after sendCmd blanks _seq, records its
        // sequence number.
        if(_req != null &&_req._seq.isEmpty()) _req._seq = String.format("%02X", gsSequence);
        if(crypto) {
            if (btmode <= MODE_GET_RAND)
                tmps = String.format("BE%02X%s%s", 0x11, cmd, text);
            else if (btmode < MODE_VALID) {
                if(UtilsField.roleid().equals("R02501"))
                    tmps = String.format("BE%02X%s%s", 0x11, cmd, text);
                else
                    tmps = String.format("BE%02X%s%s", 0x11, cmd, text);
            }
            else
                tmps = String.format("BE%02X%s%s", 0x11, cmd, text);
        }else
            tmps =  String.format("BE%02X%s%s", 0x11, cmd, text);
        char[] bytCmd = Hex.hex2char(tmps);
        int checksum = 0;
        // The checksum sums the plaintext bytes, header included, modulo 256. It is computed
        // before encryption and appended after it.
        for(char b : bytCmd)
            checksum += b;
        checksum = checksum % 256;
        // Everything after the 6-character header is encrypted: with key 1 before MODE_SET_RAND,
        // and with key 2 from then on.
        if(crypto) {
            String tmpd = tmps.substring(6);
            LogManager.i("send", tmps);
            if (btmode <= MODE_GET_RAND)
                tmpd = HMAes.AES_Key1_Encryption(Hex.hex2char(tmpd), 16);
            else if (btmode < MODE_VALID)
                tmpd = HMAes.AES_Key2_Encryption(Hex.hex2char(tmpd), 16);
            else
                tmpd = HMAes.AES_Key2_Encryption(Hex.hex2char(tmpd), 16);
            tmps = tmps.substring(0, 6) + tmpd;
        }
        tmps = String.format("%s%02X", tmps, checksum);
        return tmps;
    }
    /*
     * 周期性命令
     */
    public String cmdTimer()  {
        // A D4 poll; D4 replies whose body starts with A3 go to parserStatus.
        return getCmd("D4", "A1", btencode);
    }
    /*
     * 发送定时消息
     */
    public void sendTimer() {
        BluetoothControl.sendCfg(cmdTimer());
    }

    /**
     * Accepts every frame, so parseMsg rejects only short frames and the special all-ones frame.
     */
    public boolean chkRsp(String msg) { return true; }

    /*
     * 获取认证命令
     */
    public String cmdValid() {
        // Whatever the length of tid, the body sent is _paswd as built by getkey or onMessage.
        String body = UtilsField.tid();
        if (body.length() == 11)
            body = _paswd;
        else
            body = _paswd;
        return getCmd("D1", body, btencode);
    }
    /*
     * 车辆锁控制置指令
     */
    public String cmdLock(String cmd) {
        // Builds a type 12 frame, encrypted only when btencode is set.
        return getCmd("12", cmd, btencode);
    }
    /*
     * 启动车辆
     */
    public String cmdStart(TreeNode req, String acc) {
        // Builds the body as acc, then a brand byte, then a lock byte. 1E is the brand used when
        // nothing else applies.
        String body = "1E";   // 30双闪，灭灯 1E灭灯
        String brand;
        String lock;
        boolean fromCfg = false;
        TreeNode node = UtilsField.curdev();
        try {
            // A positive request value wins and is formatted as two hex digits. With no device, 1E
            // is used; otherwise the brand comes from config.
            if(req.getInt("303413") > 0)
                brand = String.format("%02X", req.getInt("303413"));
            else if(node == null)
                brand = body;
            else {
                brand = DataHelper.getcfg("config.devcfg.303413");
                fromCfg = true;
            }
        }catch (Exception e) {
            // If the request cannot be read, the frame is sent with the default brand and no lock
            // byte.
            return cmdLock(acc+body);
        }
        try {
            // 配置值为十进制，转成十六进制
            if(fromCfg) brand = String.format("%02X", Integer.parseInt(brand));
            lock = DataHelper.getcfg("config.devcfg.303410");
        }catch (Exception e) {
            return cmdLock(acc+brand);
        }
        // A brand of "00" keeps the 1E default.
        if(!brand.equals("00")) body = brand;
        try {
            // Lock "0" is sent as 08. A value that does not parse leaves out the lock byte. For
            // example, acc "01", brand 30 and lock "0" give "011E08".
            lock = lock.equals("0") ? "8" : lock;
            body += String.format("%02X", Integer.parseInt(lock));
        }catch (Exception e) {

        }
        return cmdLock(acc+body);
    }
    /*
     * 是否已鉴权
     */
    @Override
    public boolean isValid() {
        return btmode == MODE_VALID;
    }
    /*
     * 是否已连接
     */
    public boolean isConnect() {
        // True in every mode except MODE_UNKNOWN, so it is already true during the handshake.
        return btmode != MODE_UNKNOWN;
    }
    /*
     * 发送鉴权指令
     */
    @Override
    public String getValid() {
        return cmdLock("01000000");
    }
    /*
     * 发送指令
     */
    @Override
    public String getCmd(String trcd, TreeNode req) {
        // Maps transaction codes to frames. D2 control frames are always encrypted, while D3
        // queries follow btencode for some codes. An unknown code yields an empty string, which
        // sendCmd still passes to sendCfg.
        if(trcd.equals("303130")) {
            return getCmd("D2", "A102", true);
        } else if(trcd.equals("303131")) {
            return getCmd("D2", "A102", true);
        } else if(trcd.equals("303101")) {
            return getCmd("D2", "A103", true);
        } else if(trcd.equals("303110")) {
            return getCmd("D2", "A100", true);
        } else if(trcd.equals("303115")) {
            return getCmd("D2", "A101", true);
        } else if(trcd.equals("303402")) {
            return getCmd("D3", "A100", btencode);
        } else if(trcd.equals("303424")) {
            return getCmd("D3", "A102" + String.format("%02X", req.getInt("brand")), btencode);
        } else if(trcd.equals("303169")) {
            // These branches write to _req, so they rely on sendCmd having set _req before calling
            // here.
            _req._bleparm = "303169";
            return getCmd("D3", "A11100", btencode);
        } else if(trcd.equals("303167")) {
            _req._bleparm = "303167";
            return getCmd("D3", "A21101" + String.format("%02X", req.getInt("idx")), btencode);
        } else if(trcd.equals("303168")) {
            _req._bleparm = "303168";
            return getCmd("D3", "A21102" + String.format("%02X", req.getInt("idx")), btencode);
        } else if(trcd.equals("303457")) {
            // bt配对
            String cmd = getCmd("D3", "A22001", btencode);
            // If the device is not yet bonded, bonding is requested one second later on the main
            // thread, and a RuntimeException from it is ignored.
            if(!UtilsApp.gsBtCtrl().isBound(UtilsField.tid())) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            UtilsApp.gsBtCtrl().createBond();
                        } catch (RuntimeException e) {
                        }
                    }
                }, 1000);
            }
            UtilsDialog.hideWaiting();
            return cmd;
        } else if(trcd.equals("303461")) {
            // Operator "1" writes the value given in the request; any other operator sends a read
            // frame.
            if(req.get("operator").equals("1"))
                return getCmd("D3", "A221" + String.format("%02X", req.getInt("btpke")), true);
            else
                return getCmd("D3", "A121", true);
        } else if(trcd.equals("303462")) {
            if(req.get("operator").equals("1"))
                return getCmd("D3", "A222" + String.format("%02X", req.getInt("btpkerate")), true);
            else
                return getCmd("D3", "A122", true);
        } else if(trcd.equals("303430")) {
            return getCmd("D3", "A224" + String.format("%02X", req.getInt("303430")), true);
        } else if(trcd.equals("303431")) {
            return getCmd("D3", "A225" + String.format("%02X", req.getInt("303431")), true);
        } else if(trcd.equals("30342A")) {
            return getCmd("D3", "A226" + String.format("%02X", req.getInt("30342A")), true);
        }
        return "";
    }
    /*
     * 蓝牙PKE解锁
     */
    @Override
    public int sendBleUnlock() {
        // Returns 0 and does nothing when Bluetooth PKE is off.
        if(!UtilsField.isBlePke()) {
            return 0;
        }
        long cur = System.currentTimeMillis();
        // Returns -1 when the screen is off, after three unlocks this connection, or within 900 ms
        // of the last one.
        if(!Shake.isScreenOn() || _bleunlocked >= 3 || (cur - _lstime <= 900)) return -1;
        _lstime = cur;
        BLESend.BleForceUnlock();
        _bleunlocked++;
        // The third unlock records its time in BLESend._tmunlock.
        if(_bleunlocked >= 3) BLESend._tmunlock = cur;
        return 0;
    }
    /*
     * 摇一摇
     */
    @Override
    public int bleShake() {
        // Acts only with a device, a valid BLESend link and shake enabled. It toggles by the
        // stored lockst and updates that state before any device reply, then plays a sound and
        // refreshes the UI.
        TreeNode node = UtilsField.curdev();
        if(node != null && BLESend.isValid() && UtilsField.isShake()) {
            if(node.getInt("lloc.lockst") > 0) {
                node.set("lloc.lockst", "0");
                BLESend.Unlock();
                MediaUtil.onMP("shake", MyApplication.getInstance(), 1);
                ControllerHelper.sendUpdate(0, null);
            } else {
                BLESend.Lock();
                node.set("lloc.lockst", "1");
                MediaUtil.onMP("shake", MyApplication.getInstance(), 1);
                ControllerHelper.sendUpdate(0, null);
            }
        }
        // Returns 1 whether or not anything was sent.
        return 1;
    }
    /*
     * 自动锁车
     */
    @Override
    public int bleLock() {
        return 0;
    }
    /*
     * 自动解锁
     */
    @Override
    public int bleUnLock() {
        return 0;
    }
    @Override
    public void sendFirmInfo(String version) {

    }
    @Override
    public void sendFirmUpdate(String count) {

    }
    @Override
    public void sendFirm(String cfg) {

    }
    @Override
    public void sendFirmCheck(String cfg){

    }
    @Override
    public void initFrimUpdate(OnBleMsg msg, int type){

    }
    @Override
    public void setScreen(boolean bOn){

    }
}
