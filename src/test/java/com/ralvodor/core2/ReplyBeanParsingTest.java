package com.ralvodor.core2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import com.ralvodor.bean.Image;
import com.ralvodor.parseBean.RegisterCheckParseBean;
import com.ralvodor.parseBean.base.BasisBean;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.util.ErrorCodeUtil;
import com.ralvodor.util.GsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Server replies (errcode/errmsg JSON) parsed with the app's GsonUtil into its reply beans. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReplyBeanParsingTest {

    @Test
    public void successReplyFillsBaseAndPayloadFields() {
        RegisterCheckParseBean bean = GsonUtil.fromJson(
                "{\"errcode\":0,\"errmsg\":\"\",\"rmobile\":\"13800000000\",\"vcode\":\"4321\"}",
                RegisterCheckParseBean.class);
        assertNotNull(bean);
        assertTrue(bean.isSuccess());
        assertEquals("13800000000", bean.rmobile);
        assertEquals("4321", bean.vcode);
    }

    @Test
    public void errorReplyIsNotSuccessAndKeepsMessage() {
        BaseBean bean = GsonUtil.fromJson("{\"errcode\":1004,\"errmsg\":\"token失效\"}", BaseBean.class);
        assertFalse(bean.isSuccess());
        assertEquals(1004, bean.errcode);
        assertEquals("token失效", bean.errmsg);
    }

    @Test
    public void basisBeanReloginCodeIsRecognised() {
        BasisBean relogin = GsonUtil.fromJson("{\"errcode\":3061,\"errmsg\":\"请重新登录\"}", BasisBean.class);
        assertTrue(ErrorCodeUtil.isRelogin(relogin));
        assertFalse(ErrorCodeUtil.isSuccess(relogin));
        assertTrue(ErrorCodeUtil.isSuccess(GsonUtil.fromJson("{\"errcode\":0}", BasisBean.class)));
    }

    @Test
    public void pickedImageIsTheSameMediaByPathAcrossParcelAndRescan() {
        Image picked = new Image(null, true, "/sdcard/DCIM/a.jpg", "a.jpg", false);
        picked.uploadname = "up/a.jpg";
        Parcel parcel = Parcel.obtain();
        picked.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Image back = Image.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("up/a.jpg", back.uploadname);
        assertTrue(back.isSelected);
        // a rescan builds a new bean for the same file: it must count as the selected one
        assertEquals(picked, new Image("/sdcard/DCIM/a.jpg"));
        assertFalse(picked.equals(new Image("/sdcard/DCIM/b.jpg")));
    }
}
