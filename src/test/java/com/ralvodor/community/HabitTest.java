package com.ralvodor.community;

import com.ralvodor.Reply;

import static org.junit.Assert.assertEquals;

import com.ralvodor.R;
import com.ralvodor.backend.Backend;
import com.ralvodor.module.habit.model.HabitRequestModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Habit lessons through HabitRequestModel: a parent takes a habit up for a baby, then its detail
 * lists the 21 days with none done yet.
 */
@RunWith(RobolectricTestRunner.class)
public class HabitTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.reset();
        Community.signIn();
    }

    @Test
    public void takeUpAHabitAndReadItsDetail() throws Exception {
        HabitRequestModel model = new HabitRequestModel();
        Reply before = new Reply();
        model.getHabitDetail(false, "501", null, "31", before);
        JSONObject d0 = before.await();
        assertEquals("早睡早起", d0.getJSONObject("info").getString("name"));
        assertEquals(0, d0.getJSONArray("tasks").length());

        Reply draw = new Reply();
        model.drawHabit("31", "601", draw);
        JSONObject drawn = draw.await();
        assertEquals(0, drawn.getInt("errcode"));
        String taskId = String.valueOf(drawn.getInt("taskid"));

        Reply after = new Reply();
        model.getHabitDetail(false, "501", taskId, "31", after);
        JSONObject d1 = after.await();
        assertEquals(R.string.parent_habit_detail, after.id);
        JSONArray tasks = d1.getJSONArray("tasks");
        assertEquals(21, tasks.length());
        assertEquals(0, tasks.getJSONObject(0).getInt("recordid"));
        assertEquals(1, tasks.getJSONObject(0).getInt("today"));
        assertEquals(1, d1.getJSONObject("info").getInt("join_count"));
    }

    @Test
    public void anUnknownHabitIsAnError() throws Exception {
        Reply r = new Reply();
        new HabitRequestModel().getHabitDetail(false, "501", null, "99", r);
        assertEquals(3051, r.await().getInt("errcode"));
    }
}
