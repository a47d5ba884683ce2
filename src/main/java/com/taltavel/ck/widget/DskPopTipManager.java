/*
 * Keeps a process-wide registry of DskPopTipView instances so any code can find tips by identifier
 * and dismiss all of them, all but one, or one identifier's group. Tips enter through addPopTip
 * and leave through removePopTip or the clearing methods. The list is a CopyOnWriteArrayList, so
 * iteration reads a snapshot while other calls change it.
 */
package com.taltavel.ck.widget;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * DskPopTipView管理器
 * 负责管理所有DskPopTipView的展示和关闭
 */
public class DskPopTipManager {
    
    private static DskPopTipManager instance;
    /**
     * Insertion order is kept, and it decides which tip getPopTipWithIdentifier returns.
     */
    private final List<DskPopTipView> popTips = new CopyOnWriteArrayList<>();
    
    private DskPopTipManager() {
    }
    
    /**
     * 获取管理器实例
     */
    public static synchronized DskPopTipManager getInstance() {
        // Created on the first call; the synchronized method stops concurrent first calls from
        // making two instances.
        if (instance == null) {
            instance = new DskPopTipManager();
        }
        return instance;
    }
    
    /**
     * 获取当前显示的PopTip列表
     */
    public List<DskPopTipView> getVisiblePopTips() {
        // Returns a copy, so callers can change it without touching the registry.
        return new ArrayList<>(popTips);
    }
    
    /**
     * 添加PopTip到管理器
     */
    public void addPopTip(DskPopTipView popTip) {
        // Null and a tip already present (by equals) are ignored, so each tip appears at most
        // once.
        if (popTip != null && !popTips.contains(popTip)) {
            popTips.add(popTip);
        }
    }
    
    /**
     * 从管理器中移除PopTip
     */
    public void removePopTip(DskPopTipView popTip) {
        if (popTip != null) {
            popTips.remove(popTip);
        }
    }
    
    /**
     * 关闭所有显示的PopTip
     */
    public void dismissAllPopTips() {
        // 使用副本遍历避免并发修改异常
        List<DskPopTipView> tipsCopy = new ArrayList<>(popTips);
        for (DskPopTipView tip : tipsCopy) {
            tip.dismiss();
        }
        // Clears the registry after dismissing, whether or not each dismiss removed its own tip.
        popTips.clear();
    }
    
    /**
     * 关闭指定PopTip之外的所有PopTip
     */
    public void dismissAllPopTipsExcept(DskPopTipView exception) {
        // Unlike dismissAllPopTips, this method removes nothing from the list itself. A null
        // exception dismisses every tip.
        List<DskPopTipView> tipsCopy = new ArrayList<>(popTips);
        for (DskPopTipView tip : tipsCopy) {
            if (tip != exception) {
                tip.dismiss();
            }
        }
    }
    
    /**
     * 根据标识符查找PopTip
     */
    public DskPopTipView getPopTipWithIdentifier(String identifier) {
        if (identifier == null || identifier.isEmpty()) {
            return null;
        }
        
        // Returns the earliest-added match; a null or empty identifier has already returned null.
        for (DskPopTipView tip : popTips) {
            if (identifier.equals(tip.getIdentifier())) {
                return tip;
            }
        }
        return null;
    }
    
    /**
     * 根据标识符关闭PopTip
     */
    public void dismissPopTipsWithIdentifier(String identifier) {
        if (identifier == null || identifier.isEmpty()) {
            return;
        }
        
        List<DskPopTipView> tipsCopy = new ArrayList<>(popTips);
        for (DskPopTipView tip : tipsCopy) {
            if (identifier.equals(tip.getIdentifier())) {
                tip.dismiss();
            }
        }
    }
    
    /**
     * 获取当前显示的PopTip数量
     */
    public int getVisiblePopTipCount() {
        return popTips.size();
    }
    
    /**
     * 检查是否有指定标识符的PopTip
     */
    public boolean hasPopTipWithIdentifier(String identifier) {
        return getPopTipWithIdentifier(identifier) != null;
    }
    
    /**
     * 清空所有PopTip引用
     */
    public void clearAllPopTips() {
        // Drops the references without calling dismiss on any tip.
        popTips.clear();
    }
}
