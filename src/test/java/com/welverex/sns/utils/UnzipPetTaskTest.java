/*
 * Runs UnzipPetTask on pet zips from the stub server and checks, through CacheFileUtils, where the
 * files land. It also counts the BaseBean the task posts on EventBus. setUp starts the server,
 * logs in and registers the test, and tearDown unregisters it. A bought and opened pet must unpack
 * into frames that decode and leave no zip behind, while a failed download must leave nothing and
 * post nothing.
 */
package com.welverex.sns.utils;

import static com.welverex.sns.activity.PetListActivityTest.call;
import static org.junit.Assert.*;

import android.graphics.BitmapFactory;

import com.google.gson.JsonParser;
import com.welverex.sns.TestServer;
import com.welverex.sns.bean.BaseBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnzipPetTaskTest {

    private final List<BaseBean> done = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.login("unzipper");
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives every BaseBean posted while the test is registered, including the one the task
     * posts when it finishes.
     */
    @Subscribe
    public void onDone(BaseBean bean) {
        done.add(bean);
    }

    private void unpack(String petId, String url) throws Exception {
        // execute().get() blocks until the background work ends. The idle then runs the completion
        // step the task posted to the main thread.
        new UnzipPetTask(RuntimeEnvironment.getApplication(), petId, url).execute().get();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void openedPetZipEndsUnpackedWhereTheFloatingPetReadsIt() throws Exception {
        // Buys pet 1 first, then reads the zip address from data.pet_data in openPet's answer.
        call("api/pet.Pet/buy", "1");
        String open = call("api/pet.Pet/openPet", "1");
        String url = new JsonParser().parse(open).getAsJsonObject().getAsJsonObject("data").get("pet_data").getAsString();
        unpack("1", url);
        assertEquals(1, done.size());
        assertEquals("0", done.get(0).getCode());
        assertTrue(CacheFileUtils.isCacheFileExists("1", url));
        File pet = new File(CacheFileUtils.getCacheFilePathNoZip("1", url), "小橘猫");
        // Each animation state's folder must hold a first frame, 0.png, that BitmapFactory can
        // decode.
        for (String state : new String[]{"goleft", "left", "pose1", "pose2", "pose3", "drop", "touch"}) {
            File frame = new File(pet, state + "/0.png");
            assertNotNull(state, BitmapFactory.decodeFile(frame.getPath()));
        }
        // The downloaded zip itself is gone once unpacked.
        assertFalse(new File(CacheFileUtils.getCacheFilePath("1", url)).exists());
    }

    @Test
    public void failedDownloadLeavesNothingAndPostsNothing() throws Exception {
        // A pet 9 zip path under the stub server's address, one the test expects to fail to
        // download.
        String url = TestServer.start().url() + "/pet/9/pet9.zip";
        unpack("9", url);
        assertTrue(done.isEmpty());
        assertFalse(CacheFileUtils.isCacheFileExists("9", url));
    }
}
