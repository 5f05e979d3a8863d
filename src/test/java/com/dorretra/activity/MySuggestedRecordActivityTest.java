/*
 * Files a complaint through the complaint form, then checks the complaint records reached from the
 * my tab, the details each row opens with their replies, group labels on recycled rows and the
 * empty state. Rows are read as label, colon and content in one string, the label only when
 * visible. The open helper taps a row, starts the details from the intent the tap produced and
 * waits for the time field to be bound. Later tests change dealStatus in the server's complaints
 * array before starting a fresh records screen.
 */
package com.dorretra.activity;

import static com.dorretra.activity.MainPublicServiceActivityTest.text;
import static com.dorretra.activity.MainPublicServiceActivityTest.type;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.alibaba.fastjson.JSONArray;
import com.dorretra.AppTestSupport;
import com.example.dorretra.R;

/** Complaint records and one complaint's details with replies. */
public class MySuggestedRecordActivityTest extends AppTestSupport {

	/**
	 * The form's mDataList is static, so it is emptied before and after each test to keep one
	 * test's entries out of the next.
	 */
	@Before
	@After
	public void clearPictures() {
		MySuggestionsActivity.mDataList.clear();
	}

	/** The group label and content a row shows. */
	private static String row(ListView list, int position) {
		return row(list, position, null);
	}

	/** The same, bound on a row the list recycles. */
	private static String row(ListView list, int position, View recycled) {
		// Binding onto a recycled view checks that the adapter resets label visibility left over
		// from the view's earlier position.
		View row = list.getAdapter().getView(position, recycled, list);
		String label = row.findViewById(R.id.textdetail).getVisibility() == View.VISIBLE
				? text(row, R.id.textdetail) + ":" : "";
		return label + text(row, R.id.textcontent);
	}

	/** Taps a row of the records and opens the details screen it starts. */
	private static MySuggestionsDetailsActivity open(MySuggestedRecordActivity records, ListView list, int position) {
		// The adapter's own view for the position is passed since the row may not be laid out;
		// position is also used as the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		MySuggestionsDetailsActivity details = start(MySuggestionsDetailsActivity.class, nextStarted(records));
		// The details arrive asynchronously; texttime stays empty until they are bound.
		waitUntil(() -> !text(details, R.id.texttime).isEmpty());
		return details;
	}

	@Test
	public void recordsFromTheMyTabShowTheNewComplaintAndEachOnesReplies() {
		loggedInOwner();
		MySuggestionsActivity form = start(MySuggestionsActivity.class);
		type(form, R.id.editcontent, "快递柜经常坏");
		click(form, R.id.submit);
		assertEquals("成功", toast());

		MainActivity main = start(MainActivity.class, new Intent().putExtra("fragid", 3));
		click(main, R.id.suggestions);
		MySuggestedRecordActivity records = start(MySuggestedRecordActivity.class, nextStarted(main));
		assertEquals("投诉记录", text(records, R.id.title));
		ListView list = (ListView) records.findViewById(R.id.nodeal);
		waitUntil(() -> list.getAdapter() != null);
		// Four rows: the new complaint plus three stored ones; rows 0 and 1 are both unhandled, so
		// only row 0 shows the label.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("未处理:快递柜经常坏", row(list, 0));
		assertEquals("晚上广场舞噪音太大", row(list, 1));
		assertEquals("处理中:垃圾清运不及时", row(list, 2));
		assertEquals("已处理:停车位被外来车辆占用", row(list, 3));

		MySuggestionsDetailsActivity fresh = open(records, list, 0);
		assertEquals("未处理", text(fresh, R.id.textdetail));
		// The details screen shows the content indented by four leading spaces.
		assertEquals("    快递柜经常坏", text(fresh, R.id.textcontent));
		assertEquals(0, ((ListView) fresh.findViewById(R.id.listview)).getAdapter().getCount());

		MySuggestionsDetailsActivity done = open(records, list, 3);
		assertEquals("已处理", text(done, R.id.textdetail));
		// Row 3 is handled, so its time and its two replies are present, the second reply at
		// position 1.
		assertEquals("2024-04-20 18:00:00", text(done, R.id.texttime));
		ListView replies = (ListView) done.findViewById(R.id.listview);
		assertEquals(2, replies.getAdapter().getCount());
		assertEquals("已加强门岗登记管理", text(replies.getAdapter().getView(1, null, replies), R.id.reply));
	}

	private static ListView records() {
		ListView list = (ListView) start(MySuggestedRecordActivity.class).findViewById(R.id.nodeal);
		waitUntil(() -> list.getAdapter() != null);
		return list;
	}

	@Test
	public void eachGroupsFirstRowShowsItsLabelOnARecycledRow() {
		loggedInOwner();
		JSONArray rows = server.db().getJSONArray("complaints");
		// dealStatus holds a complaint's group; setting the second stored one to 2 makes position
		// 1 the first row of the handled group, which must show its label even when bound onto
		// position 2's view.
		rows.getJSONObject(1).put("dealStatus", "2");
		ListView list = records();
		assertEquals("已处理:垃圾清运不及时", row(list, 1, list.getAdapter().getView(2, null, list)));
		// All statuses become 1, leaving one in-progress group whose only label is on position 0,
		// checked on position 1's label-less view.
		for (int i = 0; i < rows.size(); i++) {
			rows.getJSONObject(i).put("dealStatus", "1");
		}
		ListView all = records();
		assertEquals("处理中:晚上广场舞噪音太大", row(all, 0, all.getAdapter().getView(1, null, all)));
	}

	@Test
	public void userWithoutComplaintsSeesNoData() {
		loggedInOwner();
		// Overriding userid with 3 after login requests records for a user who has no complaints.
		prefs().edit().putString("userid", "3").commit();
		MySuggestedRecordActivity records = start(MySuggestedRecordActivity.class);
		ListView list = (ListView) records.findViewById(R.id.nodeal);
		waitUntil(() -> list.getAdapter() != null);
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, records.findViewById(R.id.imgnodata).getVisibility());
		assertEquals(View.VISIBLE, records.findViewById(R.id.textnodata).getVisibility());
	}
}
