package com.zaldenix.voaseries.data.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Pair;

import com.zaldenix.module.toolbox.EnDecodeUtils;
import com.zaldenix.module.toolbox.MD5;
import com.zaldenix.module.user.User;
import com.zaldenix.retrofit2.creator.ServiceCreator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import okhttp3.OkHttpClient;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import standin.server.StandInServer;

/** Sign-up and sign-in against the stand-in server, through the app's own service and response classes. */
@RunWith(RobolectricTestRunner.class)
public class SignUpInTest {

    @Test
    public void signsUpThenInAndIsRefusedAWrongPassword() {
        StandInServer.startOnce();
        CnApiService service = ServiceCreator.createService(CnApiService.class, "http://api.service-cn.example/",
                new OkHttpClient(), GsonConverterFactory.create(), RxJava2CallAdapterFactory.create());
        String name = "reader" + System.currentTimeMillis() % 1000000;
        String password = MD5.getMD5ofStr("secret1");

        String signedUp = service.register("11002", "VoaVideo", Collections.singletonMap("email", name + "@mail.example"),
                EnDecodeUtils.encode(name), password, "android", "json", "")
                .flatMap(CnApiResponse.Register::parse).blockingGet();
        assertEquals("111", signedUp);

        Pair<String, User> in = service.login("11001", EnDecodeUtils.encode(name), password, "0", "0", "217", "", "json")
                .flatMap(CnApiResponse.LoginInfo::parse).blockingGet();
        assertEquals(name, in.second.name);

        Pair<String, User> refused = service.login("11001", EnDecodeUtils.encode(name), MD5.getMD5ofStr("secret2"),
                "0", "0", "217", "", "json").flatMap(CnApiResponse.LoginInfo::parse).blockingGet();
        assertEquals("用户名密码不匹配", refused.first);
        assertNull(refused.second);
    }
}
