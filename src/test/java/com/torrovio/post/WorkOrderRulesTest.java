/*
 * Checks the rules behind the work order list: the order each sort type gives, the counts kept by
 * WorkOrderTally, and how WorkOrderListManager filters by selected user and by settings. Work
 * orders are built from lenient JSON with Gson, so each case sets only the fields it needs. Here
 * status 1 is late, 3 is due and 4 is done.
 */
package com.torrovio.post;

import com.torrovio.post.manager.SettingsManager;
import com.torrovio.post.manager.UserListManager;
import com.torrovio.post.manager.WorkOrderListManager;
import com.torrovio.post.model.WorkOrder;
import com.torrovio.post.model.WorkOrderTally;
import com.torrovio.post.system.SortDirection;
import com.torrovio.post.system.WorkOrderSortType;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the work order list rests on: sorting, filtering and the tally. */
@RunWith(RobolectricTestRunner.class)
public class WorkOrderRulesTest {
    /**
     * Task type ids that the tally sorts into postings and maintenance.
     */
    private static final String POSTING = "9eba48eb-e344-4361-a900-d74ff79d72ce";
    private static final String MAINTENANCE = "a9a52600-92f8-4c75-ab7f-289f3a365d97";

    private static WorkOrder workOrder(String json) {
        return new Gson().fromJson(json, WorkOrder.class);
    }

    private static List<String> sorted(List<WorkOrder> workOrders, WorkOrderSortType type, SortDirection direction, String field) {
        List<WorkOrder> copy = new ArrayList<>(workOrders);
        // Sorts a copy so that shared input lists, such as the faces list sorted twice below, keep
        // their order. The direction wraps the type's comparator.
        Collections.sort(copy, direction.mutateOrder(type.comparator()));
        List<String> values = new ArrayList<>();
        for (WorkOrder workOrder : copy) {
            // Any field name other than face, bin or site selects the id.
            values.add(field.equals("face") ? workOrder.getFaceNumber() : field.equals("bin") ? workOrder.getBinName()
                    : field.equals("site") ? workOrder.getSiteNumber() : workOrder.getId());
        }
        return values;
    }

    @Test
    public void sortTypesOrderTheirFields() {
        List<WorkOrder> faces = Arrays.asList(workOrder("{faceNumber:'F-10'}"), workOrder("{faceNumber:'F-2'}"), workOrder("{}"));
        // Numbers inside a face are compared by value, so F-2 comes before F-10, and a missing
        // face sorts first. Descending reverses the whole order, so the missing face moves to the
        // end.
        assertEquals(Arrays.asList(null, "F-2", "F-10"), sorted(faces, WorkOrderSortType.FACE_NUMBER, SortDirection.ASCENDING, "face"));
        assertEquals(Arrays.asList("F-10", "F-2", null), sorted(faces, WorkOrderSortType.FACE_NUMBER, SortDirection.DESCENDING, "face"));

        List<WorkOrder> sites = Arrays.asList(workOrder("{faceNumber:'F-1',siteNumber:'S-10'}"), workOrder("{faceNumber:'F-2',siteNumber:'S-9'}"));
        assertEquals(Arrays.asList("S-9", "S-10"), sorted(sites, WorkOrderSortType.SITE_NUMBER, SortDirection.ASCENDING, "site"));

        // The doubled escapes become a single backslash in the stored value, so B\\\\a in this
        // source is the string B\a.
        List<WorkOrder> bins = Arrays.asList(workOrder("{binName:'plain'}"), workOrder("{binName:'B\\\\a'}"),
                workOrder("{binName:'a\\\\z'}"), workOrder("{binName:'A\\\\b'}"));
        // Bin names compare without regard to case: A\b, a\z and B\a sort as a\b, a\z and b\a.
        assertEquals(Arrays.asList("A\\b", "a\\z", "B\\a", "plain"), sorted(bins, WorkOrderSortType.PLANT_BIN, SortDirection.ASCENDING, "bin"));

        List<WorkOrder> statuses = Arrays.asList(workOrder("{id:'done',status:4}"), workOrder("{id:'late',status:1}"), workOrder("{id:'due',status:3}"));
        assertEquals(Arrays.asList("late", "due", "done"), sorted(statuses, WorkOrderSortType.COMPLETION_STATUS, SortDirection.ASCENDING, "id"));

        List<WorkOrder> dates = Arrays.asList(workOrder("{id:'later',scheduledDate:'Jan 2, 2020 12:00:00 AM'}"),
                workOrder("{id:'none'}"), workOrder("{id:'sooner',scheduledDate:'Jan 1, 2020 12:00:00 AM',requestedPostDate:'Jan 3, 2020 12:00:00 AM'}"));
        // A missing date sorts first. "sooner" comes last because its requested post date, Jan 3,
        // takes the place of its Jan 1 scheduled date, which puts it after "later" on Jan 2.
        assertEquals(Arrays.asList("none", "later", "sooner"), sorted(dates, WorkOrderSortType.SCHEDULED_DATE, SortDirection.ASCENDING, "id"));

        // Code 9 maps to SCHEDULED_DATE, and code 0 maps to ASCENDING.
        assertEquals(WorkOrderSortType.SCHEDULED_DATE, WorkOrderSortType.fromCodeOrDefault(9));
        assertEquals(SortDirection.ASCENDING, SortDirection.fromCodeOrDefault(0));
    }

    @Test
    public void tallyCountsTypesCompletionAndLateness() {
        WorkOrderTally tally = new WorkOrderTally(Arrays.asList(
                workOrder("{opsTaskTypeId:'" + POSTING + "',status:4}"),
                workOrder("{opsTaskTypeId:'" + POSTING.toUpperCase() + "',status:3}"),
                workOrder("{opsTaskTypeId:'" + MAINTENANCE + "',status:4}"),
                workOrder("{opsTaskTypeId:'" + MAINTENANCE + "',status:2}"),
                workOrder("{status:0}")));

        assertEquals(2, tally.getPostings());
        // Anything that is not a posting counts as maintenance, including the entry with no type,
        // which gives 3.
        assertEquals(3, tally.getMaintenance());
        assertEquals(1, tally.getCompletePostings());
        assertEquals(1, tally.getCompleteMaintenance());
        assertEquals(1, tally.getOnTime());
        // Of the three incomplete entries, status 3 counts as on time, while statuses 2 and 0
        // count as late.
        assertEquals(2, tally.getLate());

        // The sample sub-task name is one that counts as a take-down; a missing name does not.
        assertTrue(workOrder("{opsTypeSubTaskName:'Take down ad now'}").isTakeDown());
        assertFalse(workOrder("{}").isTakeDown());
    }

    @Test
    public void filterKeepsSelectedUsersAndFollowsTheSettings() {
        List<WorkOrder> master = Arrays.asList(
                workOrder("{id:'mine-low',bmsUserId:'me',status:3,opsTaskOrder:1,scheduledDate:'Jan 1, 2020 12:00:00 AM'}"),
                workOrder("{id:'mine-high',bmsUserId:'me',status:3,opsTaskOrder:5,scheduledDate:'Jan 9, 2020 12:00:00 AM'}"),
                workOrder("{id:'mine-late',bmsUserId:'me',status:1,opsTaskOrder:1,scheduledDate:'Jan 5, 2020 12:00:00 AM'}"),
                workOrder("{id:'mine-done',bmsUserId:'me',status:4,opsTaskOrder:1,scheduledDate:'Jan 2, 2020 12:00:00 AM'}"),
                workOrder("{id:'theirs',bmsUserId:'them',status:3,scheduledDate:'Jan 1, 2020 12:00:00 AM'}"),
                workOrder("{id:'nobody',bmsUserId:'',status:3,scheduledDate:'Jan 1, 2020 12:00:00 AM'}"));
        // Adding an id to the returned set is what selects that user for the filter.
        UserListManager.getInstance().getSelectedUserIds().add("me");
        WorkOrderListManager manager = WorkOrderListManager.getInstance();

        manager.setWorkOrders(master);
        // Only "me" is kept, and completed work is shown by default. The expected order puts the
        // higher opsTaskOrder first (mine-high, 5), then the ones with order 1 by status: late
        // (1), due (3), done (4).
        assertEquals(Arrays.asList("mine-high", "mine-late", "mine-low", "mine-done"), ids(manager.getWorkOrders()));

        SettingsManager.getInstance().setShowUnassignedWorkOrders(true);
        SettingsManager.getInstance().setShowCompletedWorkOrders(false);
        manager.filterWorkOrders();
        // The settings only take effect when filterWorkOrders runs again. Showing unassigned work
        // adds "nobody", whose user id is empty, while hiding completed work drops "mine-done".
        // "theirs" stays out because its user is not selected.
        assertEquals(Arrays.asList("mine-high", "mine-late", "mine-low", "nobody"), ids(manager.getWorkOrders()));
    }

    private static List<String> ids(List<WorkOrder> workOrders) {
        List<String> ids = new ArrayList<>();
        for (WorkOrder workOrder : workOrders) {
            ids.add(workOrder.getId());
        }
        return ids;
    }
}
