/*
 * Keeps the in-memory user list sorted by full name, together with the IDs of users marked
 * selected. It saves the list under "Users" after every change made through setUsers, addUsers or
 * deleteUsers. The selected-ID list is rebuilt from each user's isSelected flag on those changes,
 * and WorkOrderListManager.filterWorkOrders uses it to choose which work orders to show. setUsers
 * asks SessionManager for the signed-in username and cleanupPictures reads WorkOrderListManager's
 * master list, so both managers must be initialized first.
 */
package com.torrovio.post.manager;

import android.content.Context;

import com.torrovio.post.helpers.AndroidHelper;
import com.torrovio.post.helpers.LocalPersistence;
import com.torrovio.post.model.User;
import com.torrovio.post.model.WorkOrder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UserListManager{

    private static final String TAG = UserListManager.class.getSimpleName();

    private static UserListManager instance = null;


    private List<User> mUsers = new ArrayList<>();
    private Context mContext;
    /**
     * Bms user IDs of the users whose isSelected flag was set when createSelectedUserIDList last
     * ran; it is not updated when a flag changes later.
     */
    private List<String> mSelectedUserIds = new ArrayList<>();

    // --------------------------------------------------------------------
    // Creating User List Manager
    // --------------------------------------------------------------------

    private UserListManager (Context context){
        mContext = context.getApplicationContext();
    }

    public static void initialize(Context context){
        if (instance != null) {
            throw new RuntimeException(TAG + " already initialized, only call 'initialize()' once.");
        }
        instance = new UserListManager(context);
    }

    public static UserListManager getInstance() {
        if (instance == null) {
            throw new RuntimeException(TAG + " not initialized, did you forget to call '" + TAG + ".initialize(Context context)'?");
        }
        return instance;
    }

    // --------------------------------------------------------------------
    // Managing the User List
    // --------------------------------------------------------------------

    public void setUsers(List<User> users){
        mUsers.clear();
        // A null argument is treated as empty: the list is cleared and saved empty.
        if(users != null){
            mUsers.addAll(users);

            // Updates the is selected flag of the user if it is the current user
            if(SessionManager.getInstance().getLoginCredentials() != null) {
                for (User user : mUsers) {
                    // Only users whose username matches the signed-in one ignoring case end up
                    // selected, and every other user is deselected. For example, when signed in as
                    // "jsmith", "JSmith" is selected and "adoe" is not.
                    user.setIsSelected(user.getUsername().equalsIgnoreCase(SessionManager.getInstance().getLoginCredentials().getUsername()));
                }
            }
        }

        sortAndSetSelected();
        saveToPersistentStorage();
    }

    public void addUsers(List<User> users) {

        List<User> newUsers = new ArrayList<>();
        boolean userExists;
        for (User newUser : users) {
            userExists = false;
            for (User user : mUsers) {
                // Duplicates are found only by bms user ID against users already held. The
                // existing entry wins and the incoming copy is dropped, so its fields do not
                // update.
                if (newUser.getBmsUserID().equals(user.getBmsUserID())) {
                    userExists = true;
                    break;
                }
            }
            if (!userExists) {
                newUsers.add(newUser);
            }
        }
        mUsers.addAll(newUsers);

        sortAndSetSelected();
        saveToPersistentStorage();
    }

    public void deleteUsers(List<User> users){
        // removeAll matches by User.equals.
        mUsers.removeAll(users);

        sortAndSetSelected();
        saveToPersistentStorage();
    }

    public List<User> getSavedUsers() {
        // Reads storage only; mUsers is left unchanged.
        return new LocalPersistence(mContext).loadList(User.class, "Users");
    }

    public void clearUsers(boolean isSaveToPersistence){
        mUsers.clear();

        // With false, storage keeps the previous list, so getSavedUsers still returns it.
        if(isSaveToPersistence) {
            saveToPersistentStorage();
        }
    }

    // --------------------------------------------------------------------
    // Sorting Helper Methods
    // --------------------------------------------------------------------

    private void sortAndSetSelected(){
        // IDs are gathered before sorting; their order doesn't matter, since filterWorkOrders only
        // uses contains.
        createSelectedUserIDList();
        Collections.sort(mUsers, new FullnameUserComparator());
    }

    private static class FullnameUserComparator implements Comparator<User> {
        @Override
        public int compare(User user1, User user2) {
            // Case-insensitive, so "alice" sorts before "Bob".
            return user1.getFullName().compareToIgnoreCase(user2.getFullName());
        }
    }

    // --------------------------------------------------------------------
    // Interaction with other Managers
    // --------------------------------------------------------------------

    public void createSelectedUserIDList() {
        // Generate the list of user id's currently in use.
        mSelectedUserIds.clear();
        // After changing a user's isSelected flag directly, call this and then
        // WorkOrderListManager.filterWorkOrders for the shown work orders to follow.
        for (User user : mUsers) {
            if (user.isSelected()) {
                mSelectedUserIds.add(user.getBmsUserID());
            }
        }
    }

    // Deletes pictures that no longer belong to any work order in the master list
    public void cleanupPictures(){

        File internalStorageImageDir = AndroidHelper.workOrderPictureDirectory(mContext);
        File[] files = internalStorageImageDir.listFiles();

        List<WorkOrder> workOrders = WorkOrderListManager.getInstance().getMasterList();
        boolean isValidFile;
        String pictureFileId;
        String designFileId;

        // A file is kept when its lowercased name contains the picture or design file ID of any
        // work order in the master list; all other files are deleted.
        for(File file : files) {
            isValidFile = false;
            String fileName = file.getName().toLowerCase();

            for(WorkOrder workOrder : workOrders) {

                pictureFileId = workOrder.getFileId();
                designFileId = workOrder.getDesignFileId();

                if (pictureFileId != null) {
                    pictureFileId = pictureFileId.toLowerCase();
                }

                if (designFileId != null) {
                    designFileId = designFileId.toLowerCase();
                }

                // Substring match: "ab12_photo.jpg" is kept for file ID "AB12". Any ID that
                // appears inside a longer name also keeps that file.
                if((pictureFileId != null && fileName.contains(pictureFileId)) || (designFileId != null && fileName.contains(designFileId))) {
                    isValidFile = true;
                    break;
                }
            }

            if(!isValidFile){
                // The boolean result of delete is ignored, so a file that cannot be deleted stays
                // without notice.
                file.delete();
            }
        }
    }

    // --------------------------------------------------------------------
    // Persistance
    // --------------------------------------------------------------------

    public List<String> getSelectedUserIds() {
        // Returns the live list, which changes whenever createSelectedUserIDList runs.
        return mSelectedUserIds;
    }

    public List<User> getUsers(){
        return mUsers;
    }


    public void saveToPersistentStorage() {
        final LocalPersistence persistence = new LocalPersistence(mContext);
        persistence.save(User.class, mUsers, "Users");
    }

    public void addUser(User user) {
        List<User> users = new ArrayList<>();
        users.add(user);
        addUsers(users);
    }
}
