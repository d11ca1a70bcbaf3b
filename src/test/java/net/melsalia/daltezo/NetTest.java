package net.melsalia.daltezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The network jobs played as a user plays them (Play's steps) against the stand-in game server,
 * target/native/daltezo-server, started for each test on a free port with the setting
 * daltezo.server pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NetTest {
    static final int TODAY = (int) (System.currentTimeMillis() / 86400000L);
    static final String ONLINE = "tap 790 465; wait 300; ", LOGIN = "tap 800 500", CLOSE = "tap 1240 30; wait 300; ";
    final Play play = new Play();
    Process server;
    File data;

    /** An account line of the server's data: name, password, coins, and today's games played. */
    static String account(String name, int coins, int games) {
        return name + "\tpass1\t-\t0\t0\t" + coins + "\t0\t0\t0\t" + games + "\t" + TODAY + "\t0\t0\n";
    }

    /** Starts the server (args after PORT DATADIR) over these accounts, then the app at its menu. */
    void start(String accounts, String... args) throws Exception {
        data = Files.createTempDirectory("dzdata").toFile();
        Files.write(new File(data, "accounts.txt").toPath(), accounts.getBytes(StandardCharsets.UTF_8));
        List<String> cmd = new ArrayList<>(Arrays.asList("target/native/daltezo-server", "0", data.getPath()));
        cmd.addAll(Arrays.asList(args));
        server = new ProcessBuilder(cmd).start();
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        System.setProperty("daltezo.server", "localhost:" + line.split(" ")[1]);
        play.start();
        play.steps("wait 2500");
    }

    void login(String name, String pwd) throws Exception {
        play.steps(ONLINE + "tap 850 260; type " + name + "; tap 850 400; type " + pwd + "; " + LOGIN);
        until(() -> screen() instanceof NetRoomView && engine().isQuitting);
    }

    @After
    public void stop() throws Exception {
        if (play.activity != null) {
            engine().waitingForReady = false;
            engine().disconnectsvr();
            play.activity.setContentView(new View(play.activity));
            play.idle(300);
        }
        if (server != null) {
            server.destroy();
            server.waitFor();
        }
    }

    GameEngine engine() {
        return ((DaltezoActivity) play.activity).engine;
    }

    View screen() {
        return ((ViewGroup) play.activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    static String dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof AlertDialog && d.isShowing() ? String.valueOf(shadowOf((AlertDialog) d).getMessage()) : "";
    }

    void until(BooleanSupplier c) throws Exception {
        for (int t = 0; t < 8000 && !c.getAsBoolean(); t += 100) play.idle(100);
        assertTrue(c.getAsBoolean());
    }

    @Test
    public void login() throws Exception {
        start(account("ann1", 10000, 0));
        play.steps(ONLINE + "tap 850 260; type ; tap 850 400; type ; " + LOGIN);
        assertEquals("用戶名不合法", dialog());
        play.steps("dialog positive; tap 850 260; type ann; " + LOGIN);
        assertEquals("賬號必須為4-18位", dialog());
        play.steps("dialog positive; tap 850 260; type ann1; tap 850 400; type abc; " + LOGIN);
        assertEquals("密碼長度必須為4-12位", dialog());
        play.steps("dialog positive; tap 850 400; type wrong1; " + LOGIN);
        until(() -> dialog().equals("用户名或者密码错误。"));
        play.steps("dialog positive; tap 850 400; type pass1; " + LOGIN);
        until(() -> screen() instanceof NetRoomView);
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog
                && "正在登入遊戲伺服器...".contentEquals(shadowOf((ProgressDialog) d).getMessage())));
        play.steps("wait 500; " + CLOSE + CLOSE + ONLINE);
        LoginViewGroup form = (LoginViewGroup) screen();
        assertEquals("ann1", form.getName());
        assertEquals("pass1", form.getPwd());
    }

    @Test
    public void registration() throws Exception {
        start(account("ann1", 10000, 0));
        play.steps(ONLINE + "tap 750 677; wait 300; tap 300 200; type ann1; tap 300 390; type pass2; tap 300 520; type ann");
        play.steps("tap 90 697; tap 130 628");
        assertEquals("請先勾選同意使用者條款。", dialog());
        play.steps("dialog positive; tap 90 697; tap 130 628");
        assertEquals("請輸入正確的電子郵件", dialog());
        play.steps("dialog positive; tap 300 520; type ann@mail.example; tap 130 628");
        until(() -> dialog().equals("用戶名已經存在，請換一個。"));
        play.steps("dialog positive; wait 300; tap 300 200; type 安妮二號; tap 130 628");
        until(() -> dialog().equals("註冊成功！"));
        until(() -> screen() instanceof NetRoomView && engine().isQuitting);
        assertEquals("安妮二號", engine().defaultPassword);
    }

    @Test
    public void quickRegistration() throws Exception {
        start("");
        assertEquals(1, engine().QuickReg());
        until(() -> screen() instanceof NetRoomView && engine().isQuitting);
        String accounts = new String(Files.readAllBytes(new File(data, "accounts.txt").toPath()), StandardCharsets.UTF_8);
        assertTrue(accounts.startsWith(engine().defaultPassword + "\t"));
    }

    @Test
    public void lobby() throws Exception {
        start(account("ann1", 10000, 8));
        login("ann1", "pass1");
        NetRoomView room = (NetRoomView) screen();
        assertEquals(4, engine().loginState);
        assertEquals("新手房", engine().roomNames[0]);
        assertEquals("高級房", engine().roomNames[3]);
        until(() -> engine().myscore == 10000 && room.buttons.GetButton(13).Visibled);
        play.steps("tap 640 605");
        until(() -> engine().myscore == 11000 && room.goldenShowing);
        play.steps("dialog positive; tap 560 640; wait 300");
        assertTrue(room.buttons.GetButton(16).Visibled && room.buttons.GetButton(16).Enabled);
        play.steps("tap 1108 302");
        until(() -> engine().myscore == 12000 && engine().nGetTadayPrize == 1);
        assertEquals("ann1", engine().defaultPassword);
        assertEquals(0, engine().mysex);
        play.steps("dialog positive; tap 1200 30; wait 300; " + CLOSE);
        assertTrue(screen() instanceof MenuView);
        assertEquals("", dialog());
    }

    @Test
    public void connectionLost() throws Exception {
        start(account("ann1", 10000, 0));
        login("ann1", "pass1");
        server.destroy();
        until(() -> screen() instanceof MenuView && dialog().equals("与游戏服务器连接断开。"));
    }
}
