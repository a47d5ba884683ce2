/*
 * Contract a dialog implements so DialogTaskManager can queue it, using its id, group and priority
 * to dedupe and order it, and configTriggerShow to display it.
 */
package com.elnovo.jjs.elnovo.update

interface IDialogTaskConfig {

    companion object {
        //从0到5，数字越大优先级越高
        const val PRIORITY_MAX = 5
        const val PRIORITY_MIN = 0

        //正常关闭弹层后正常显示下一个弹层
        const val NEXT_SHOW_NORMAL = 0
        //暂停，关闭弹层后不自动显示下一个弹层
        const val NEXT_SHOW_PAUSE = 1
        //关闭同组所有的弹框，不让下一个弹层再次出现
        const val NEXT_SHOW_INTERUPT = 2
    }

    //每一个弹层其实都应该有自己的一个唯一的ID标识，这个标识将决定弹层是否是重复的
    fun configDialogId():String
    //弹层所属的组ID
    fun configDialogGroupId():String
    //设置当前的弹层在组内的PRIORITY，值类型是在0-5，数字越大优先级越高
    fun configPriority():Int
    //定义弹层关闭时，下一个是正常显示，还是等待，还是直接关闭
    fun configNextShowHandle():Int
    //触发弹层打开逻辑
    fun configTriggerShow()
    //当前弹层是否正在展示
    fun configIsShow():Boolean
}
