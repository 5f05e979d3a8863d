/*
 * Files complaints through the complaint form and checks what ends up in the server's complaints
 * array. The first test opens the form from the home tile, checks the fields prefilled from the
 * profile, submits with a picture and checks both the return to home and the stored record. The
 * other tests cover the back key, a picture kept across recreation via helpers shared with the
 * public-service form test, and a refused empty submit followed by one with edited name and phone.
 * mDataList is static and is cleared around every test.
 */
package com.dorretra.activity;

import static com.dorretra.activity.MainPublicServiceActivityTest.pressBackOnce;
import static com.dorretra.activity.MainPublicServiceActivityTest.takePictureAcrossRecreation;
import static com.dorretra.activity.MainPublicServiceActivityTest.takePicture;
import static com.dorretra.activity.MainPublicServiceActivityTest.text;
import static com.dorretra.activity.MainPublicServiceActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorretra.AppTestSupport;
import com.example.dorretra.R;

/** File a complaint with pictures. */
public class MySuggestionsActivityTest extends AppTestSupport {

	/**
	 * Keeps entries in the static mDataList from carrying over between tests.
	 */
	@Before
	@After
	public void clearPictures() {
		MySuggestionsActivity.mDataList.clear();
	}

	/**
	 * The newest complaint is the last element of the array; with an empty array the index is -1
	 * and the lookup throws.
	 */
	private JSONObject lastComplaint() {
		JSONArray complaints = server.db().getJSONArray("complaints");
		return complaints.getJSONObject(complaints.size() - 1);
	}

	@Test
	public void complaintFromTheHomeTileIsStoredWithItsPicture() throws Exception {
		loggedInOwner();
		MainActivity main = start(MainActivity.class);
		click(main, R.id.rl_suggestions);
		MySuggestionsActivity form = start(MySuggestionsActivity.class, nextStarted(main));
		// Opening the form from the home tile finishes MainActivity.
		assertTrue(main.isFinishing());
		assertEquals("王小明", text(form, R.id.textname));
		assertEquals("13800000000", text(form, R.id.textphone));
		assertEquals("富贵园", text(form, R.id.textcommunity));

		takePicture(form);
		type(form, R.id.editcontent, "电梯里有人吸烟");
		click(form, R.id.submit);
		assertEquals("成功", toast());
		// A successful submit starts MainActivity again with fragid 1; the default 0 in
		// getIntExtra makes a missing extra fail the check.
		Intent home = nextStarted(form);
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(1, home.getIntExtra("fragid", 0));

		JSONObject complaint = lastComplaint();
		// Four complaints are stored before this one, as the count check in the last test shows,
		// and the new record gets id 5.
		assertEquals(5, complaint.getIntValue("complaintId"));
		assertEquals("电梯里有人吸烟", complaint.getString("content"));
		assertEquals("王小明", complaint.getString("uname"));
		assertEquals("13800000000", complaint.getString("phone"));
		// A new complaint is stored with dealStatus "0", the unhandled state.
		assertEquals("0", complaint.getString("dealStatus"));
		assertEquals(1, complaint.getJSONArray("images").size());
	}

	@Test
	public void backOpensHomeOnce() {
		loggedInOwner();
		pressBackOnce(start(MySuggestionsActivity.class));
	}

	@Test
	public void pictureSurvivesRecreation() throws Exception {
		loggedInOwner();
		takePictureAcrossRecreation(MySuggestionsActivity.class);
	}

	@Test
	public void emptyTextIsRefusedAndTypedNameAndPhoneAreSent() {
		loggedInOwner();
		MySuggestionsActivity form = start(MySuggestionsActivity.class);
		// An empty text is refused with a toast and no record is added: the array still holds its
		// four complaints.
		click(form, R.id.submit);
		assertEquals("内容不能为空", toast());
		assertEquals(4, server.db().getJSONArray("complaints").size());

		type(form, R.id.editcontent, "快递柜经常坏");
		// Name and phone are editable; the values typed over the prefilled ones are the ones
		// stored.
		type(form, R.id.textname, "王大明");
		type(form, R.id.textphone, "13811112222");
		click(form, R.id.submit);
		assertEquals("成功", toast());
		assertEquals("王大明", lastComplaint().getString("uname"));
		assertEquals("13811112222", lastComplaint().getString("phone"));
	}
}
