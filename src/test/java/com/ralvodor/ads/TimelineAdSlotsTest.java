/*
 * Builds timeline rows with TimelineFeedListParseBean.listMainInClass from pages of null records,
 * which add no rows, so only ad rows remain to be counted by view type. One AdParamBean is reused
 * across calls, and the slot counting carries on through it from page to page. The code-set tests
 * switch the shared AdTypeConfig singleton and reset it afterwards so other tests see the default
 * codes.
 */
package com.ralvodor.ads;

import static org.junit.Assert.assertEquals;

import ads.AdTypeConfig;

import com.ralvodor.other.ad.DspDataBean;
import com.ralvodor.other.beiye.BeiyeAdBean;
import com.ralvodor.timeline.bean.AdParamBean;
import com.ralvodor.timeline.bean.ClassChatListBean;
import com.ralvodor.timeline.bean.TimelineBean;
import com.ralvodor.timeline.bean.TimelineFeedListParseBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The timeline's ad places: the ad slots at feed positions 3, 11 and 16 count on across pages and
 * each is used once; the server's feed ads go in before the record at adStartFrame, or at the end.
 * The ad slot codes follow the chosen code set.
 */
@RunWith(RobolectricTestRunner.class)
public class TimelineAdSlotsTest {
    /**
     * View types getItemViewType reports for a server feed ad row and an ad slot row.
     */
    private static final int FEED_AD = 16;
    private static final int AD_SLOT = 17;

    /** A page of n records that make no rows of their own, so only the ad rows are left. */
    private static List<TimelineBean> page(int n, AdParamBean param) {
        // Null records make no rows of their own, so the result holds only ad rows.
        List<ClassChatListBean> records = new ArrayList<>(Collections.nCopies(n, (ClassChatListBean) null));
        return TimelineFeedListParseBean.listMainInClass(records, null, param);
    }

    private static int count(List<TimelineBean> rows, int type) {
        int n = 0;
        for (int i = 0; i < rows.size(); i++) {
            // getItemViewType takes the row position, so each row is asked with its own index.
            if (rows.get(i).getItemViewType(i) == type) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void theSlotsCountOnAcrossPagesAndAreUsedOnce() {
        AdParamBean param = new AdParamBean();
        param.bcIndexList = Arrays.asList(3, 11, 16);
        // The three calls share one param, so the slot position counting carries on between them:
        // page 1 takes slots 3 and 11, page 2 takes 16, and page 3 finds none left.
        assertEquals("page 1: slots 3 and 11 (rows counted with the slots)", 2, count(page(10, param), AD_SLOT));
        assertEquals("page 2 goes on at row 13: slot 16", 1, count(page(10, param), AD_SLOT));
        assertEquals("all slots used", 0, count(page(10, param), AD_SLOT));
    }

    @Test
    public void theServersFeedAdGoesBeforeItsFrameOrAtTheEnd() {
        AdParamBean param = new AdParamBean();
        param.bcIndexList = Arrays.asList(3, 11, 16);
        param.dspData = new DspDataBean();
        param.dspData.bayescom = new BeiyeAdBean();
        param.dspData.bayescom.imp = Arrays.asList(new BeiyeAdBean.ImpBean());
        // Frame 1 puts the feed ad before the first record, so row 0 is the feed ad and row 1 is
        // the first slot.
        param.dspData.adStartFrame = 1;
        List<TimelineBean> rows = page(10, param);
        assertEquals(FEED_AD, rows.get(0).getItemViewType(0));
        assertEquals(AD_SLOT, rows.get(1).getItemViewType(1));

        AdParamBean late = new AdParamBean();
        late.bcIndexList = Arrays.asList(3, 11, 16);
        late.dspData = param.dspData;
        // late shares param's dspData object, so this also moves param's frame to 40.
        late.dspData.adStartFrame = 40;
        rows = page(10, late);
        // A fresh param with 10 records gives slots 3 and 11 plus the appended feed ad: 3 rows.
        assertEquals(3, rows.size());
        assertEquals("past the page: appended", FEED_AD, rows.get(2).getItemViewType(2));
    }

    @Test
    public void aChosenCodeSetGivesItsOwnSlotCodes() {
        AdTypeConfig config = AdTypeConfig.getInstance();
        // Type 2 switches the banner code; resetType brings back the default one.
        config.setType(2);
        assertEquals("1593", config.getCode(AdTypeConfig.bannerKey));
        config.resetType();
        assertEquals("1576", config.getCode(AdTypeConfig.bannerKey));
    }

    @Test
    public void theStandaloneInterstitialTypeGivesItsOwnInterstitialCode() {
        AdTypeConfig config = AdTypeConfig.getInstance();
        config.setType(11);
        assertEquals("5165", config.getCode(AdTypeConfig.interactionAdKey));
        // Reset so later tests that read the shared singleton get the default codes.
        config.resetType();
    }
}
