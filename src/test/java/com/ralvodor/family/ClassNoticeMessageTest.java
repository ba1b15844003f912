/*
 * Checks that a type-3 message about a class post renders as a notice row. The mother joins a new
 * class and posts, and classMessages opens her messages for that post. The first row after any
 * headers is built straight from the adapter. Its title must name who published the notice, and
 * its content must show the notice text.
 */
package com.ralvodor.family;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.activity.MessageListActivity;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.ClassApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A notice pushed to the parent shows its text in the class messages (a class of its own: the message store is set up once a run). */
@RunWith(RobolectricTestRunner.class)
public class ClassNoticeMessageTest {

    /** Type 3: the teacher published a notice; its row shows who published it and the notice's text. */
    @Test
    public void aNoticeShowsItsTextUnderClassMessages() {
        Backend.start();
        Backend.reset();
        AccountApi.Account mum = AccountApi.createAccount("13800000017", "pass17", "安安妈妈");
        long post = ClassApi.addPost(ClassApi.joinClass(mum, ClassApi.createClass(17, "阳光幼儿园", "小一班"), "安安妈妈", "安安"), "明天春游");
        MessageListActivity messages = InteractionMessagesTest.classMessages(mum, 3, post);
        ListView shown = messages.findViewById(R.id.listMessages);
        View row = shown.getAdapter().getView(shown.getHeaderViewsCount(), null, shown);
        assertEquals("王老师 发布了通知", ((TextView) row.findViewById(R.id.textTitle)).getText().toString());
        // trim ignores any whitespace around the rendered content.
        assertEquals("宝宝今天很棒", ((TextView) row.findViewById(R.id.textContent)).getText().toString().trim());
    }
}
