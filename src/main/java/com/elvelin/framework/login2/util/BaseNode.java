/*
 * Links flow nodes into a chain through parent, which is fixed at construction. getParent and
 * getPrevious return the same node, and switchTo walks that chain toward the root.
 */
package com.elvelin.framework.login2.util;

/**
 * 登录注册流程的节点基类，每个节点记住它的上一个节点（parent），返回时回到它
 */
public class BaseNode {

    private BaseNode parent;

    public BaseNode(BaseNode parent) {
        this.parent = parent;
    }

    public BaseNode getParent() {
        return parent;
    }

    /**
     * 上一步的节点
     */
    public BaseNode getPrevious() {
        return parent;
    }

    /**
     * 沿上一步的链找到最近的指定类型的节点（包括自己），找不到时留在当前节点
     */
    public BaseNode switchTo(Class<? extends BaseNode> cls) {
        // The walk starts at this node, so a node of the requested type returns itself. It ends at
        // the first null parent.
        for (BaseNode node = this; node != null; node = node.getParent()) {
            if (cls.isInstance(node)) {
                return node;
            }
        }
        // Returning this rather than null lets callers use the result without a null check.
        return this;
    }
}
