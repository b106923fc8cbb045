/*
 * Robolectric tests for push handling: each test starts a StandInServer, drops the PushManager
 * singleton, and registers a fresh manager with user id "10001" bound as the push alias. The
 * private helpers poll rather than block, because the app's push work finishes on its own threads.
 * Each poll sleeps, then idles the main looper and reads Robolectric's shadows until the expected
 * service start, notification count or broadcast shows up. deliver() chains them: the server sends
 * a message, the test runs AgooService by hand with the captured intent, then waits for the
 * notification. Alias removal and the no-network case also check the app's serial executor, which
 * PushManager shares with other background work.
 */
package com.aliyun.damo.adlab.nasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;

import com.aliyun.damo.adlab.nasa.account.activity.FakeSplashActivity;
import com.aliyun.damo.adlab.nasa.account.activity.LoginAndSplashActivity;
import com.aliyun.damo.adlab.nasa.b.AgooService;
import com.aliyun.damo.adlab.nasa.b.PushService;
import com.aliyun.damo.adlab.nasa.base.base.NotificationClickReceiver;
import com.aliyun.damo.adlab.nasa.base.base.NotificationVoiceReceiver;
import com.aliyun.damo.adlab.nasa.base.base.PushManager;
import com.aliyun.damo.adlab.nasa.base.hardware.AudioEngine;
import com.aliyun.damo.adlab.nasa.base.util.thread.ThreadUtil;
import com.taobao.agoo.TaobaoRegister;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import standin.server.StandInServer;

/**
 * Issue 6: push messages through the stand-in push server.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Started fresh for every test and stopped in tearDown. A test that stops it early starts a
     * new one at its end, so tearDown always has a running server to stop.
     */
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        // a new process: the push manager starts unregistered
        Field instance = PushManager.class.getDeclaredField("instance");
        // Field.set with a null target writes the static field. This clears the singleton left by
        // an earlier test in the same JVM before getInstance is called.
        instance.setAccessible(true);
        instance.set(null, null);
        PushManager push = PushManager.getInstance(app);
        // Registration runs before setUserId so the alias is bound on a registered client.
        // aliasFollowsTheSignedInUser expects the alias to be on the server as soon as the test
        // starts.
        push.registerAgoo();
        push.setUserId("10001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The service the push SDK started for a message, waited for as it arrives. */
    private Intent started(Class<?> service) throws InterruptedException {
        // Polls up to 40 times at 50 ms, about 2 s. Each pass idles the main looper so posted work
        // can start services, then pops one started-service intent. Intents for other services are
        // consumed and dropped. Returns null on timeout, which ends the drain loop in
        // businessChannelReachesPushService.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Intent intent = Shadows.shadowOf(app).getNextStartedService();
            if (intent != null && service.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private List<Notification> notifications(int count) throws InterruptedException {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits up to 100 × 50 ms, about 5 s, for at least count notifications. On timeout it
        // still returns whatever was posted and leaves the failure to the caller's assertions.
        for (int i = 0; i < 100 && Shadows.shadowOf(manager).getAllNotifications().size() < count; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return Shadows.shadowOf(manager).getAllNotifications();
    }

    private long voiceBroadcasts() {
        // Counts only broadcasts aimed explicitly at NotificationVoiceReceiver; broadcasts with no
        // component are skipped. The shadow keeps every broadcast sent during the test, so the
        // count is cumulative.
        return Shadows.shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> i.getComponent() != null && NotificationVoiceReceiver.class.getName().equals(i.getComponent().getClassName()))
                .count();
    }

    /**
     * count is used both as the service's start id and as the number of notifications to wait for.
     * The second message of a test therefore passes 2 and gets back the last notification listed.
     */
    private Notification deliver(String json, int count) throws InterruptedException {
        assertTrue(server.push.send("10001", json));
        Intent intent = started(AgooService.class);
        assertNotNull(intent);
        // Robolectric records a started service but does not run it, so the test builds
        // AgooService with the captured intent and drives onCreate and onStartCommand itself.
        Robolectric.buildService(AgooService.class, intent).create().startCommand(0, count);
        List<Notification> all = notifications(count);
        return all.get(all.size() - 1);
    }

    @Test
    public void aliasFollowsTheSignedInUser() throws Exception {
        assertTrue(server.push.aliases().contains("10001"));
        PushManager.getInstance(app).unbindUserId();
        // the removal queues behind the manager's own 6 s checks on the serial executor
        for (int i = 0; i < 300 && server.push.aliases().contains("10001"); i++) {
            Thread.sleep(50);
        }
        assertFalse(server.push.aliases().contains("10001"));
    }

    @Test
    public void withoutAPushConnectionAliasWorkGivesUpAfterTheRegistrationRetries() throws Exception {
        // the push server cannot be reached, so every registration fails
        String base = server.baseUrl();
        // The base URL is read before the server stops. Only that URL is then recorded under
        // SERVER_PROPERTY, and nothing answers there any more.
        server.stop();
        System.setProperty(StandInServer.SERVER_PROPERTY, base);
        // Waits for work queued by setUp's registration to drain before the manager is reset. The
        // later 3 s check then measures only what this test queues.
        assertTrue(serialExecutorFreeWithin(20));
        Field instance = PushManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        PushManager push = PushManager.getInstance(app);
        push.setUserId("10001");
        push.unbindUserId();
        // no recheck is left sleeping on the app's serial executor
        assertTrue(serialExecutorFreeWithin(3));
        // Restarted so tearDown's stop() acts on a live server.
        server = StandInServer.start();
    }

    private static boolean serialExecutorFreeWithin(int seconds) throws InterruptedException {
        // The countdown task is queued behind everything already on the serial executor, so it
        // runs only once those tasks finish. false means they took longer than the given number of
        // seconds.
        CountDownLatch free = new CountDownLatch(1);
        ThreadUtil.executeSerial(free::countDown);
        return free.await(seconds, TimeUnit.SECONDS);
    }

    @Test
    public void preloadedMusicStartsOnPlayAndANewPreloadReplacesIt() throws Exception {
        // as on a device, a call in the wrong player state throws
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // Each path is registered with a 60000 ms duration and a 0 ms preparation delay, so the
        // shadow player can prepare it without waiting.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/music/a.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/music/b.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        AudioEngine audio = AudioEngine.getInstance();
        audio.preloadBackgroundMusic("/music/a.mp3");
        audio.playBackgroundMusic("/music/a.mp3");
        assertTrue(audio.isBackgroundMusicPlaying());
        audio.preloadBackgroundMusic("/music/b.mp3");
        // Reads the private player to prove that preloading b while a is playing switched the
        // player's data source to b.
        Field player = AudioEngine.class.getDeclaredField("mBackgroundMediaPlayer");
        player.setAccessible(true);
        assertEquals(DataSource.toDataSource("/music/b.mp3"),
                Shadows.shadowOf((MediaPlayer) player.get(audio)).getDataSource());
        audio.playBackgroundMusic("/music/b.mp3");
        assertTrue(audio.isBackgroundMusicPlaying());
        // Leaves the AudioEngine singleton stopped for any later test.
        audio.stopBackgroundMusic();
    }

    @Test
    public void messageShowsNotificationAndPlaysItsVoiceOncePerFiveSeconds() throws Exception {
        // The first message posts a notification with its title and text and sends one voice
        // broadcast.
        Notification first = deliver("{\"title\":\"新任务\",\"text\":\"车辆已到站\",\"exts\":{\"voice\":\"common1\"}}", 1);
        assertEquals("新任务", first.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("车辆已到站", first.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(1, voiceBroadcasts());
        // The second message comes well within five seconds of the first, so the cumulative
        // broadcast count stays at 1.
        deliver("{\"title\":\"回车\",\"text\":\"车辆已返回\",\"exts\":{\"voice\":\"vehicleBack\"}}", 2);
        assertEquals(1, voiceBroadcasts());
        // an unknown voice name plays nothing and does not fail
        new NotificationVoiceReceiver().onReceive(app, new Intent().putExtra("voice", "unknown"));
        // nor does a broadcast without a voice
        new NotificationVoiceReceiver().onReceive(app, new Intent());
    }

    @Test
    public void tapOpensTheAppAndDismissIsReported() throws Exception {
        Notification notification = deliver("{\"title\":\"t\",\"text\":\"x\",\"exts\":{}}", 1);
        // getSavedIntent returns the intent wrapped by the notification's PendingIntent. This is
        // the intent the system would fire on a tap.
        Intent tap = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
        String id = tap.getStringExtra("AliAgooMsgID");
        // Starting the splash screen with the tap intent must report the message id as clicked and
        // then open LoginAndSplashActivity.
        FakeSplashActivity splash = Robolectric.buildActivity(FakeSplashActivity.class, tap).setup().get();
        assertTrue(TaobaoRegister.getClickedMessageIds().contains(id));
        assertEquals(LoginAndSplashActivity.class.getName(), Shadows.shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        Intent dismiss = Shadows.shadowOf(notification.deleteIntent).getSavedIntent();
        // The receiver is called directly with the delete intent, as the system would do when the
        // user dismisses the notification.
        new NotificationClickReceiver().onReceive(app, dismiss);
        assertTrue(TaobaoRegister.getDismissedMessageIds().contains(id));
        // a later message leaves the earlier notification's own message id
        Thread.sleep(5);
        deliver("{\"title\":\"t2\",\"text\":\"y\",\"exts\":{}}", 2);
        Notification later = notifications(2).stream()
                .filter(n -> "t2".equals(n.extras.getString(Notification.EXTRA_TITLE))).findFirst().get();
        // On Android, matching PendingIntents can share their extras. These checks catch a later
        // message rewriting the message id carried by the earlier notification's tap and dismiss
        // intents.
        assertEquals(id, Shadows.shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("AliAgooMsgID"));
        assertEquals(id, Shadows.shadowOf(notification.deleteIntent).getSavedIntent().getStringExtra("AliAgooMsgID"));
        assertFalse(id.equals(Shadows.shadowOf(later.contentIntent).getSavedIntent().getStringExtra("AliAgooMsgID")));
    }

    @Test
    public void businessChannelReachesPushService() throws Exception {
        // POSTs "hello" to the server's business-service path. A 200 response means the server
        // accepted it for delivery.
        HttpURLConnection post = (HttpURLConnection) new URL(server.baseUrl() + "/push/accs/businessService").openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write("hello".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, post.getResponseCode());
        // bind and connection events come first, then the data
        Intent intent;
        // Each PushService start is run by hand until started() times out with no further start,
        // so every queued event is processed.
        while ((intent = started(PushService.class)) != null) {
            Robolectric.buildService(PushService.class, intent).create().startCommand(0, 1);
        }
        // Collects the messages logged under the app's push tag. logs.toString() is passed as the
        // assertion message so a failure shows everything that was logged.
        List<String> logs = ShadowLog.getLogsForTag("推送消息").stream().map(l -> l.msg).collect(Collectors.toList());
        assertTrue(logs.toString(), logs.contains("绑定成功"));
        assertTrue(logs.toString(), logs.contains("收到推送消息 : hello"));
    }
}
