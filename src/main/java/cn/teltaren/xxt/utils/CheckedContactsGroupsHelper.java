/*
 * Tracks which contact groups and contacts are selected, as a list of groups with selected members
 * plus a running total of selected contacts. Insert and remove methods find a group by id, take it
 * out, update the contacts' check flags and the group's checked count, then put the group back at
 * the end. Counting methods recompute from the list, while the total changes only through inserts,
 * removes and the setter.
 */
package cn.teltaren.xxt.utils;

import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.ContactsInformation;

import java.util.List;

public class CheckedContactsGroupsHelper {
	/**
	 * Starts at 0 even when the list given to the constructor already holds selections, so callers
	 * set it through the setter in that case.
	 */
	private int allCheckedContactsCount = 0;
	/**
	 * The caller's list is stored as given and changed in place by the insert and remove methods.
	 */
	private List<ContactsGroups> checkGroups;

	public CheckedContactsGroupsHelper(List<ContactsGroups> checkGroups) {
		this.checkGroups = checkGroups;
	}

	public int getAllCheckedContactsCount() {
		return allCheckedContactsCount;
	}

	public void setAllCheckedContactsCount(int count) {
		allCheckedContactsCount = count;
	}

	/**
	 * Counts only groups flagged as fully selected, not groups with just some members selected.
	 */
	public int getAllCheckedGroupsCount() {
		int count = 0;
		for (ContactsGroups groups : checkGroups) {
			count = groups.isCheckGroup() ? count + 1 : count;
		}
		return count;
	}

	/**
	 * Sums over the list passed in, not the held one.
	 */
	public int getAllCheckedContactsCounts(List<ContactsGroups> checkGroups) {
		int count = 0;
		for (ContactsGroups groups : checkGroups) {
			count = count + groups.getCheckedContactsCount();
		}
		return count;
	}

	public int getAllContactsCounts(List<ContactsGroups> checkGroups) {
		int count = 0;
		for (ContactsGroups groups : checkGroups) {
			count = count + groups.getCount();
		}
		return count;
	}

	public int getCheckedContactsCounts(int type) {
		int count = 0;
		for (ContactsGroups groups : checkGroups) {
			count = groups.getType() == type ? count
					+ groups.getCheckedContactsCount() : count;
		}
		return count;
	}

	/**
	 * Returns the stored check flag of the first member with the contact's id, searching only
	 * groups whose id occurs in the contact's groupIds. Returns false when groupIds is null or
	 * nothing matches.
	 */
	public boolean isInCheckedGroups(ContactsInformation contacts) {
		boolean checked = false;
		String groupIds = contacts.getGroupIds();
		if (groupIds == null) {
			return checked;
		}
		outer: for (ContactsGroups groups : checkGroups) {
			List<ContactsInformation> list = groups.getContactsGroupsList();
			// A plain substring test, so the group id only has to appear somewhere inside the
			// groupIds string.
			if (groupIds.indexOf(groups.getId()) != -1) {
				for (ContactsInformation contac : list) {
					if (contac.getId() == contacts.getId()) {
						checked = contac.isCheck();
						break outer;
					}
				}
			}
		}
		return checked;
	}

	public boolean isInCheckedGroups(ContactsGroups newgroups) {
		boolean iscontain = false;
		String groupsID = newgroups.getId();
		if (groupsID == null) {
			return iscontain;
		}

		for (ContactsGroups groups : checkGroups) {
			if (groupsID.equals(groups.getId())) {
				iscontain = groups.isCheckGroup();
				break;
			}
		}
		return iscontain;
	}

	/**
	 * Example: a group of 5 with 4 checked goes to 5 checked and is flagged fully selected, and
	 * the total rises by 1.
	 */
	public void insertInCheckedGroups(ContactsGroups newgroups,
                                      ContactsInformation information) {
		String groupsID = newgroups.getId();
		if (groupsID == null) {
			return;
		}
		for (ContactsGroups groups : checkGroups) {
			if (groupsID.equals(groups.getId())) {
				// Breaking right after the removal keeps the for-each loop from going on over the
				// changed list.
				checkGroups.remove(groups);
				break;
			}
		}
		information.setCheck(true);

		int checkedCounts = newgroups.getCheckedContactsCount();
		checkedCounts++;
		allCheckedContactsCount++;
		newgroups.setCheckedContactsCount(checkedCounts);
		if (checkedCounts == newgroups.getCount()) {
			newgroups.setCheckGroup(true);
		}

		checkGroups.add(newgroups);

	}

	/**
	 * Example: a group of 10 with 3 already checked raises the total by 10 - 3 = 7, so earlier
	 * picks are not counted twice.
	 */
	public void insertInCheckedGroups(ContactsGroups newgroups) {
		String groupsID = newgroups.getId();
		if (groupsID == null) {
			return;
		}
		for (ContactsGroups groups : checkGroups) {
			if (groupsID.equals(groups.getId())) {
				checkGroups.remove(groups);
				break;
			}
		}
		for (ContactsInformation information : newgroups
				.getContactsGroupsList()) {
			information.setCheck(true);
		}
		newgroups.setCheckGroup(true);

		allCheckedContactsCount -= newgroups.getCheckedContactsCount();
		allCheckedContactsCount += newgroups.getCount();
		newgroups.setCheckedContactsCount(newgroups.getCount());

		checkGroups.add(newgroups);
	}

	/**
	 * The group always loses its fully-selected flag, and it is put back into the list only while
	 * at least one member stays checked.
	 */
	public void removeFromCheckedGroups(ContactsGroups newgroups,
			ContactsInformation information) {
		String pid = newgroups.getId();
		if (pid == null) {
			return;
		}
		for (ContactsGroups groups : checkGroups) {
			if (pid.equals(groups.getId())) {
				checkGroups.remove(groups);
				break;
			}
		}
		information.setCheck(false);

		int checkedCounts = newgroups.getCheckedContactsCount();
		checkedCounts--;
		allCheckedContactsCount--;
		newgroups.setCheckedContactsCount(checkedCounts);
		newgroups.setCheckGroup(false);

		if (checkedCounts != 0) {
			checkGroups.add(newgroups);
		}
	}

	/**
	 * The group is dropped from the list and not added back; the search runs from the end.
	 */
	public void removeFromCheckedGroups(ContactsGroups newgroups) {
		String pid = newgroups.getId();
		if (pid == null) {
			return;
		}
		for (int j = checkGroups.size() - 1; j > -1; j--) {
			ContactsGroups groups = checkGroups.get(j);
			if (pid.equals(groups.getId())) {
				checkGroups.remove(groups);
				break;
			}
		}
		for (ContactsInformation information : newgroups
				.getContactsGroupsList()) {
			information.setCheck(false);
		}
		newgroups.setCheckGroup(false);
		// Subtracting before the count is reset to 0 takes the group's whole share out of the
		// total.
		allCheckedContactsCount -= newgroups.getCheckedContactsCount();
		newgroups.setCheckedContactsCount(0);
	}

}
