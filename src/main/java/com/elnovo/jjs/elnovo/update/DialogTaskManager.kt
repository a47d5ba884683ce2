/*
 * Queues dialogs that implement IDialogTaskConfig and shows them one at a time per group, highest
 * priority first. addWhenShow enqueues a dialog and tries to show it. removeWhenDismissAndShowNext
 * dequeues it on dismiss and picks a successor, and handleOpenShow pauses or resumes all showing.
 * The shared state is the mTasks list, the current group and the isOpenShow switch.
 */
package com.elnovo.jjs.elnovo.update

import kotlin.jvm.JvmStatic

object DialogTaskManager {
    /**
     * Re-sorted by descending priority after each add once it holds more than one entry. The sort
     * is stable, so equal priorities keep insertion order.
     */
    var mTasks:ArrayList<IDialogTaskConfig> = ArrayList()
    @JvmStatic
    var commonGroup = ""
    @JvmStatic
    var isOpenShow = true
    @JvmStatic
    var currentDifGroup = ""

    init {
        currentDifGroup = "-1"
    }

    @JvmStatic
    fun addWhenShow(dialog:IDialogTaskConfig){
        if (dialog.configDialogGroupId() != commonGroup) {
            currentDifGroup = dialog.configDialogGroupId()
        }
        // The first dialog is shown without checking whether any other dialog is showing.
        if(mTasks.isEmpty()){
            mTasks.add(dialog)
            showDialog(dialog)
            return
        }
        val list1 = mTasks.filter { filterGroup(it.configDialogGroupId(), dialog.configDialogGroupId()) }
        // A dialog whose id is already present among matching groups is not added again, but its
        // group is still re-opened.
        val dia1 = list1.find { it.configDialogId() == dialog.configDialogId() }
        if(dia1 == null)mTasks.add(dialog)
        if (mTasks.count() > 1) {
            mTasks.sortByDescending { it.configPriority() }
        }
        // Example: the queue holds a priority 2 entry and priority 4 is added. After sorting, 4
        // comes first and is triggered unless the 2 is already showing.
        openCurrentGroupDialog(dialog.configDialogGroupId())
    }

    @JvmStatic
    fun removeWhenDismissAndShowNext(dialog:IDialogTaskConfig){
        // Removal needs both the id and the group to match.
        mTasks.removeAll { it.configDialogId() == dialog.configDialogId() && dialog.configDialogGroupId() == it.configDialogGroupId() }
        when (dialog.configNextShowHandle()) {
            IDialogTaskConfig.NEXT_SHOW_INTERUPT -> {
                // Every entry the filter matches is cleared, including common-group entries and
                // those of the current group.
                mTasks.removeAll { filterGroup(it.configDialogGroupId(), dialog.configDialogGroupId()) }
                return
            }
            IDialogTaskConfig.NEXT_SHOW_PAUSE -> return
            IDialogTaskConfig.NEXT_SHOW_NORMAL -> {}
            else -> return
        }
        //处理下一个窗口弹出，同组中的
        val list1 = mTasks.filter { filterGroup(it.configDialogGroupId(), dialog.configDialogGroupId()) }
        // On ties, maxByOrNull returns the first top-priority entry, which after sorting is the
        // one nearest the front.
        val dia1 = list1.maxByOrNull { it.configPriority() }
        if (dia1 != null) {
            showDialog(dia1)
        }
    }

    private fun showDialog(dialog:IDialogTaskConfig){
        // While showing is closed, dialogs stay queued, and handleOpenShow(true) retries them.
        if(isOpenShow)dialog.configTriggerShow()
    }

    @JvmStatic
    fun handleOpenShow(isOpen:Boolean){
        isOpenShow = isOpen
        if(isOpen){
            openCurrentGroupDialog(currentDifGroup)
        }
    }

    //打开当前group中的dialog
    @JvmStatic
    fun openCurrentGroupDialog(groupId:String) {
        if (groupId != commonGroup) {
            currentDifGroup = groupId
        }
        val list1 = mTasks.filter { filterGroup(it.configDialogGroupId(), groupId) }
        for (it in list1) {
            // Nothing new is shown while any matching dialog reports that it is showing.
            if (it.configIsShow()) {
                return
            }
        }
        val dialog = mTasks.firstOrNull { filterGroup(it.configDialogGroupId(), groupId) }
        if (dialog != null) {
            showDialog(dialog)
        }
    }

    private fun filterGroup(thisGroupId:String, otherGroupId:String):Boolean{
        // An entry matches when it is common, in the requested group or in the current group, so
        // current-group entries match any request.
        return thisGroupId == commonGroup || thisGroupId == otherGroupId || thisGroupId == currentDifGroup
    }

}
