package app.daltezo.callback;

import android.os.Message;
import android.util.Log;

import com.melsalia.utils.TLog;

import net.melsalia.daltezo.GameEngine;

public final class SocketReceiveRunnable implements Runnable {

    public final GameEngine engine;

    public SocketReceiveRunnable(GameEngine gameEngine) {
        engine = gameEngine;
    }

    @Override
    public void run() {
        TLog.v("123", "mScoketRunnable start");
        while (engine.recvmsg(engine.msgBuffer) > 0) {
            engine.netUpdated = true;
            engine.getmsgbuf(engine.recordBuffer);
            if (engine.recordBuffer[0] > 0) {
                // the buffer holds records of 129 chars each; the first char is the message type
                char[] code = new char[129];
                for (int ii = 0; ii < (engine.recordBuffer[0] / 129); ii++) {
                    for (int jj = 0; jj < 129; jj++) {
                        code[jj] = engine.recordBuffer[(129 * ii) + 1 + jj];
                    }
                    switch (code[0]) {
                        case 'n':
                        case 'o':
                            int[] online = new int[20];
                            for (int zz = 0; zz < 20; zz++)
                                online[zz] = 0;

                            engine.getonline(online);
                            engine.onlineCount = online[0];
                            for (int zz = 0; zz < engine.roomCount && zz + 1 < online.length
                                    && zz < engine.roomOnline.length; zz++) {
                                engine.roomOnline[zz] = online[zz + 1];
                            }
                            break;
                        case 'q':
                            TLog.v("123", "获取房间列表成功。");
                            char[] roomn = new char[10];
                            engine.getroominfo(roomn);
                            engine.roomCount = roomn[0];
                            for (int zz = 0; zz < engine.roomCount && zz < engine.roomNames.length; zz++) {
                                engine.roomNames[zz] = engine.getroomname(zz);
                            }
                            engine.gotRoomList = true;

                            int[] maxonline = new int[20];
                            for (int zz = 0; zz < 20; zz++)
                                maxonline[zz] = 0;
                            engine.getonline(maxonline);
                            engine.onlineCount = maxonline[0];
                            for (int zz = 0; zz < engine.roomCount && zz + 1 < maxonline.length
                                    && zz < engine.roomOnline.length; zz++) {
                                engine.roomOnline[zz] = maxonline[zz + 1];
                            }
                            break;
                        case 'p':
                            if ((code[1] == 0) && (code[3] == 1)) {
                                TLog.v("123", "获取房间桌子成功。");
                                engine.getroominfook = true;
                                engine.gotRoomList = true;
                            }
                            break;
                        case 'w':
                            TLog.v("123", "119type=" + Integer.toString(code[1]));
                            engine.inited = true;
                            switch (code[1]) {
                                case 1:
                                    engine.errorMessage = "已经登录的账号。";
                                    break;
                                case 2:
                                    engine.errorMessage = "连接数据库服务器失败,请稍后登陆。";
                                    break;
                                default:
                                    engine.errorMessage = "用户名或者密码错误。";
                                    break;
                            }
                            TLog.v("123", engine.errorMessage);
                            engine.errorMessage = engine.getmessage();
                            TLog.v("123", engine.errorMessage);
                            Message msg = Message.obtain();
                            msg.what = 103;
                            msg.obj = engine.errorMessage;
                            engine.uiHandler.sendMessage(msg);
                            break;

                        case 'v':
                            TLog.v("123", "118 type=" + Integer.toString(code[1]));
                            break;
                        case '\u000b':
                            if (code[1] >= 0 && code[1] <= 3) {
                                engine.shuohuastr[code[1]] = engine.getmessage();
                                engine.nshuohuatime[code[1]] = 5;
                                if (engine.shuohuastr[code[1]].indexOf("花儿都谢") != -1) {
                                    engine.shuohuastr[code[1]] = "快点吧，我等到花儿都谢了";
                                } else if (engine.shuohuastr[code[1]].indexOf("很高兴见到") != -1) {
                                    engine.shuohuastr[code[1]] = "大家好，很高兴见到各位";
                                } else if (engine.shuohuastr[code[1]].indexOf("安逸，胡了") != -1) {
                                    engine.shuohuastr[code[1]] = "安逸，胡了";
                                } else if (engine.shuohuastr[code[1]].indexOf("小心上碰下自摸") != -1) {
                                    engine.shuohuastr[code[1]] = "小心上碰下自摸哦";
                                } else {
                                    engine.nshuohuatime[code[1]] = 0;
                                    engine.shuohuastr[code[1]] = "";
                                }
                            } else {
                                Log.e("123", "系统消息");
                            }
                            break;
                        case 'u':
                            engine.matchingTable = false;
                            engine.errorMessage = "你的游戏币不足！";
                            Message coinsMsg = Message.obtain();
                            coinsMsg.what = 103;
                            coinsMsg.obj = engine.errorMessage;
                            engine.uiHandler.sendMessage(coinsMsg);

                            break;
                        case 'g':
                            TLog.v("msgtype", "103jinru");
                            engine.matchingTable = false;
                            switch (code[1]) {
                                case 1:

                                    engine.errorMessage = "由于你长时间没有开始，服务器请你离开本桌游戏";
                                    engine.uiHandler.sendEmptyMessage(4);
                                    break;
                                case 2:
                                    engine.errorMessage = "由于你的数据不符合设置,有玩家不想与你一起游戏,请选择其他桌就座";
                                    break;

                                case 3:
                                    engine.errorMessage = "该游戏桌现在有你不想与其游戏的玩家,如果你想与他们一起游戏,请改变你的设置";
                                    break;
                                case 4:
                                    engine.errorMessage = "有玩家请你离开，成为超级玩家将不受此限制";
                                    break;
                                case 5:
                                    engine.errorMessage = "你已经在游戏中";
                                    break;
                                default:
                                    engine.errorMessage = "坐下游戏失败";
                                    break;
                            }


                            TLog.v("123", engine.errorMessage);
                            engine.errorMessage = engine.getmessage();
                            TLog.v("123", engine.errorMessage);

                            Message sitMsg = Message.obtain();
                            sitMsg.what = 103;
                            sitMsg.obj = engine.errorMessage;
                            engine.uiHandler.sendMessage(sitMsg);
                            break;
                        case 'd'://103消息
                            Message noticeMsg = Message.obtain();
                            noticeMsg.what = 103;
                            noticeMsg.obj = engine.getmessage();
                            TLog.v("123", "=103时 msg.obj=" + engine.getmessage());
                            engine.uiHandler.sendMessage(noticeMsg);
                            break;

                        case '~':
                            engine.myid = engine.getmyid();
                            engine.mysex = engine.getmysex();
                            Log.e("123", "daltezo myid=" + engine.myid);
                            break;
                        case 'f':
                            engine.inited = true;
                            engine.loginOk = true;
                            engine.logincount = code[107];
                            for (int day = 0; day < 7; day++) {
                                engine.nPrize[day] = 100 * code[108 + day];
                            }
                            engine.showprize = true;
                            engine.uiHandler.sendEmptyMessage(4);
                            if (code[116] == 1) {
                                engine.brelogin = true;
                                engine.nreloginidx = code[117];
                                Log.e("123", "relogin idx=" + Integer.toString(engine.nreloginidx));
                            }

                            break;

                        case '\t':
                            engine.matchingTable = false;
                            if (engine.gameView != null) {
                                engine.gameView.changingTable = false;
                            } else if (!engine.inGame) {
                                engine.inGame = true;
                                engine.uiHandler.sendEmptyMessage(2);
                            }
                            break;
                        case '\f':
                            engine.matchingTable = false;
                            Log.e("123", "断线续完的消息");
                            if (code[1] == 1) {
                                Log.e("123", "断线续完第一条");
                                if (engine.gameView != null || engine.inGame) {
                                    break;
                                }
                                engine.inGame = true;
                                engine.uiHandler.sendEmptyMessage(2);
                            }
                            break;
                        case '\b':
                            break;
                        case '\n':
                            break;

                        case '\r':
                            TLog.v("123", "msgbuf[0]=9");
                            engine.playerNames[0] = engine.getplayername(0);
                            engine.playerNames[1] = engine.getplayername(1);
                            engine.playerNames[2] = engine.getplayername(2);
                            engine.playerNames[3] = engine.getplayername(3);
                            TLog.v("msgtype", "msgbuf[0]=9 ok" + engine.playerNames[0]);
                            break;
                        case 127:
                            Log.e("123", "getprize result。" + Integer.toString(code[2]) + " "
                                    + Integer.toString(code[3]));
                            switch (code[3]) {
                                case 2:
                                    int[] itask = new int[10];
                                    engine.gettask(itask);
                                    engine.GameRound = itask[0];
                                    engine.PrizeCount = itask[1];
                                    engine.nTadayGameCount = itask[2];
                                    engine.nGetTadayPrize = itask[3];
                                    engine.nShouChong = itask[4];
                                    engine.nGetTadayMoney = itask[5];
                                    engine.errorMessage = "您已经成功领取" + engine.nGetTadayMoney + "游戏币奖励!";
                                    break;
                                case 3:
                                    int[] itask1 = new int[10];
                                    engine.gettask(itask1);
                                    engine.GameRound = itask1[0];
                                    engine.PrizeCount = itask1[1];
                                    engine.nTadayGameCount = itask1[2];
                                    engine.nGetTadayPrize = itask1[3];
                                    engine.nShouChong = itask1[4];
                                    engine.nGetTadayMoney = itask1[5];
                                    engine.errorMessage = "您已经成功领取" + engine.nGetTadayMoney + "游戏币奖励!";
                                    break;
                                case 4:
                                    int[] itask2 = new int[10];
                                    engine.gettask(itask2);
                                    engine.nNetVideo = 1;
                                    engine.errorMessage = "您已经成功领取" + itask2[7] + "游戏币奖励!";
                                    break;

                                default:
                                    engine.errorMessage = "您已经成功领取每日登录奖励，连续登录，奖励更多哟.\n明日登录，领取"
                                            + ((engine.logincount >= 7) ? engine.nPrize[6] : engine.nPrize[engine.logincount]) + "游戏币奖励!";
                                    Message prizeMsg = Message.obtain();
                                    prizeMsg.what = 103;
                                    prizeMsg.obj = engine.errorMessage;
                                    engine.uiHandler.sendMessage(prizeMsg);
                                    engine.logincount = 0;
                                    continue;
                            }

                            Message prizeMsg = Message.obtain();
                            prizeMsg.what = 103;
                            prizeMsg.obj = engine.errorMessage;
                            engine.uiHandler.sendMessage(prizeMsg);
                            break;

                        case 19:
                        case 20:
                        {
                            int[] ibdat = new int[10];
                            engine.gettask(ibdat);
                            engine.GameRound = ibdat[0];
                            engine.PrizeCount = ibdat[1];
                            engine.nTadayGameCount = ibdat[2];
                            engine.nGetTadayPrize = ibdat[3];
                            engine.nShouChong = ibdat[4];
                            engine.nGetTadayMoney = ibdat[5];
                            engine.nNetVideo = ibdat[6];
                            engine.nNetVideoCount = ibdat[7];

                        }
                        break;

                        case '\004':
                            break;
                        case '\001':
                            break;
                        case '\002':
                            break;
                        case '\003':
                            break;
                        default:
                            break;

                    }
                }
            }
        }
        if (engine.stayOnline && engine.loginOk) {
            engine.errorMessage = "与游戏服务器连接断开。";

            Message lostMsg = Message.obtain();
            lostMsg.what = 103;
            lostMsg.obj = engine.errorMessage;
            engine.uiHandler.sendMessage(lostMsg);

            engine.uiHandler.sendEmptyMessage(1);
        }
        engine.loginTimer.cancel();

        engine.inited = true;

    }


}
