package com.elvelin.framework.login2.util;

/**
 * 登录注册流程中使用的各类节点
 */
public class NodeFactory {

    /**
     * Both factories create nodes with a null parent.
     */
    public static WeixinNotInstalledNode createWeixinNotInstalled() {
        return new WeixinNotInstalledNode();
    }

    public static CannotReceiveCodeNode createCannotReceiveCode() {
        return new CannotReceiveCodeNode();
    }

    /**
     * ItemNode and ItemLeaf both start with no parent. ItemLeaf's constructor is protected, so
     * only this package or subclasses can create one.
     */
    static public class ItemNode extends BaseNode {

        public ItemNode() {
            super(null);
        }

        public static class ItemLeaf extends BaseNode {

            protected ItemLeaf() {
                super(null);
            }
        }
    }

    static public class RootNode extends BaseNode {

        public RootNode() {
            super(null);
        }

        /**
         * RootTail and RootHead are inner (non-static) classes and need an enclosing RootNode
         * instance. These methods supply that instance and also pass this as the parent.
         */
        public RootTail toTail() {
            return new RootTail(this);
        }

        public RootHead toHead() {
            return new RootHead(this);
        }

        public class RootTail extends BaseNode {

            public RootTail(BaseNode parent) {
                super(parent);
            }
        }

        public class RootHead extends BaseNode {

            public RootHead(BaseNode parent) {
                super(parent);
            }
        }
    }

    public static class WeixinNotInstalledNode extends BaseNode {

        public WeixinNotInstalledNode() {
            super(null);
        }
    }

    public static class CannotReceiveCodeNode extends BaseNode {

        public CannotReceiveCodeNode() {
            super(null);
        }
    }

    /**
     * Each constructor sets only one of number or text. The other stays 0 or null.
     */
    public static class MessageNode extends BaseNode {

        public int number;
        public String text;

        public MessageNode(String text) {
            super(null);
            this.text = text;
        }

        public MessageNode(int number) {
            super(null);
            this.number = number;
        }
    }

    /**
     * The chain runs ChainStart, then ChainNode, then ChainHead or ChainTail. Every to... call
     * creates a new child whose parent is the caller.
     */
    public static class ChainStart extends BaseNode {

        public ChainNode toChain() {
            return new ChainNode(this);
        }

        public ChainStart(BaseNode parent) {
            super(parent);
        }
    }

    public static class ChainNode extends BaseNode {

        public ChainHead toHead() {
            return new ChainHead(this);
        }

        public ChainTail toTail() {
            return new ChainTail(this);
        }

        /**
         * Unlike RootHead, these are static nested classes, so they can also be built directly
         * with any parent.
         */
        public static class ChainHead extends BaseNode {

            public ChainHead(BaseNode parent) {
                super(parent);
            }
        }

        public static class ChainTail extends BaseNode {

            public ChainTail(BaseNode parent) {
                super(parent);
            }
        }

        public ChainNode(BaseNode parent) {
            super(parent);
        }
    }

    /**
     * The PairNode constructor is protected, and the head and tail factories give their node no
     * parent. PairMiddle can be built only through its own constructor.
     */
    public static class PairNode extends BaseNode {

        public static PairHead createHead() {
            return new PairHead(null);
        }

        public static PairTail createTail() {
            return new PairTail(null);
        }

        protected PairNode() {
            super(null);
        }

        public static class PairMiddle extends BaseNode {

            public PairMiddle(BaseNode parent) {
                super(parent);
            }
        }

        public static class PairTail extends BaseNode {

            public PairTail(BaseNode parent) {
                super(parent);
            }
        }

        public static class PairHead extends BaseNode {

            public PairHead(BaseNode parent) {
                super(parent);
            }
        }
    }

    public static class ScopeNode extends BaseNode {

        /**
         * Unlike the PairNode factories, the scope factories take the parent explicitly.
         */
        public static TailNode createTail(BaseNode parent) {
            return new TailNode(parent);
        }

        public static HeadNode createHead(BaseNode parent) {
            return new HeadNode(parent);
        }

        protected ScopeNode() {
            super(null);
        }

        static public class TailNode extends BaseNode {

            public TailNode(BaseNode parent) {
                super(parent);
            }

            /**
             * TailLeaf is inner to TailNode, so it can be created only from a TailNode instance,
             * such as through this method.
             */
            public TailLeaf toLeaf() {
                return new TailLeaf(this);
            }

            public class TailLeaf extends BaseNode {

                public TailLeaf(BaseNode parent) {
                    super(parent);
                }
            }
        }

        static public class HeadNode extends BaseNode {

            public HeadNode(BaseNode parent) {
                super(parent);
            }

            public HeadMiddle toMiddle() {
                return new HeadMiddle(this);
            }

            public HeadLeaf toLeaf() {
                return new HeadLeaf(this);
            }

            public class HeadMiddle extends BaseNode {

                public HeadMiddle(BaseNode parent) {
                    super(parent);
                }
            }

            public class HeadLeaf extends BaseNode {

                public HeadLeaf(BaseNode parent) {
                    super(parent);
                }
            }
        }
    }

    public static class BranchNode extends BaseNode {

        public BranchNode(BaseNode parent) {
            super(parent);
        }

        /**
         * Either method makes this node the parent of the new ChainNode or BranchLeaf.
         */
        public ChainNode toChain() {
            return new ChainNode(this);
        }

        public BranchLeaf toLeaf() {
            return new BranchLeaf(this);
        }

        public class BranchLeaf extends BaseNode {

            public BranchLeaf(BaseNode parent) {
                super(parent);
            }
        }
    }

    public static class LoginCompleteNode extends BaseNode {

        /**
         * Public and not final, so it can change after construction.
         */
        public boolean showSuccess;

        public LoginCompleteNode(BaseNode parent, boolean showSuccess) {
            super(parent);
            this.showSuccess = showSuccess;
        }
    }

    public static class PlainNode extends BaseNode {

        public PlainNode(BaseNode parent) {
            super(parent);
        }
    }
}
