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
     * BindPhoneNode (a logged-in user binds a phone) and BindPhoneCompleteNode both start with no
     * parent. BindPhoneCompleteNode's constructor is protected, so only this package or subclasses
     * can create one.
     */
    static public class BindPhoneNode extends BaseNode {

        public BindPhoneNode() {
            super(null);
        }

        public static class BindPhoneCompleteNode extends BaseNode {

            protected BindPhoneCompleteNode() {
                super(null);
            }
        }
    }

    static public class PasswordLoginNode extends BaseNode {

        public PasswordLoginNode() {
            super(null);
        }

        /**
         * PasswordNotSetNode and PhoneNotRegisteredNode are inner (non-static) classes and need an
         * enclosing PasswordLoginNode instance. These methods supply that instance and also pass
         * this as the parent.
         */
        public PasswordNotSetNode toPasswordNotSet() {
            return new PasswordNotSetNode(this);
        }

        public PhoneNotRegisteredNode toPhoneNotRegistered() {
            return new PhoneNotRegisteredNode(this);
        }

        public class PasswordNotSetNode extends BaseNode {

            public PasswordNotSetNode(BaseNode parent) {
                super(parent);
            }
        }

        public class PhoneNotRegisteredNode extends BaseNode {

            public PhoneNotRegisteredNode(BaseNode parent) {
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
     * The chain runs CodeLoginNode, then RegisterWithWeixinNode, then BindPhoneToWeixinNode or
     * WeixinRegisteredNode. Every to... call creates a new child whose parent is the caller.
     */
    public static class CodeLoginNode extends BaseNode {

        public RegisterWithWeixinNode toRegisterWithWeixin() {
            return new RegisterWithWeixinNode(this);
        }

        public CodeLoginNode(BaseNode parent) {
            super(parent);
        }
    }

    public static class RegisterWithWeixinNode extends BaseNode {

        public BindPhoneToWeixinNode toBindPhoneToWeixin() {
            return new BindPhoneToWeixinNode(this);
        }

        public WeixinRegisteredNode toWeixinRegistered() {
            return new WeixinRegisteredNode(this);
        }

        /**
         * Unlike PhoneNotRegisteredNode, these are static nested classes, so they can also be
         * built directly with any parent.
         */
        public static class BindPhoneToWeixinNode extends BaseNode {

            public BindPhoneToWeixinNode(BaseNode parent) {
                super(parent);
            }
        }

        public static class WeixinRegisteredNode extends BaseNode {

            public WeixinRegisteredNode(BaseNode parent) {
                super(parent);
            }
        }

        public RegisterWithWeixinNode(BaseNode parent) {
            super(parent);
        }
    }

    /**
     * The BindWeixinNode constructor is protected, and createChangeWeixin and createAddWeixin give
     * their node no parent. WeixinProfileNode can be built only through its own constructor.
     */
    public static class BindWeixinNode extends BaseNode {

        public static ChangeWeixinNode createChangeWeixin() {
            return new ChangeWeixinNode(null);
        }

        public static AddWeixinNode createAddWeixin() {
            return new AddWeixinNode(null);
        }

        protected BindWeixinNode() {
            super(null);
        }

        public static class WeixinProfileNode extends BaseNode {

            public WeixinProfileNode(BaseNode parent) {
                super(parent);
            }
        }

        public static class AddWeixinNode extends BaseNode {

            public AddWeixinNode(BaseNode parent) {
                super(parent);
            }
        }

        public static class ChangeWeixinNode extends BaseNode {

            public ChangeWeixinNode(BaseNode parent) {
                super(parent);
            }
        }
    }

    /**
     * Never created itself: it holds the states a WeChat login leads to when the WeChat account
     * has no phone yet.
     */
    public static class WeixinLoginNode extends BaseNode {

        /**
         * Unlike the BindWeixinNode factories, the WeixinLoginNode factories take the parent
         * explicitly.
         */
        public static WeixinNeedsPhoneNode createWeixinNeedsPhone(BaseNode parent) {
            return new WeixinNeedsPhoneNode(parent);
        }

        public static RegisterAndBindPhoneNode createRegisterAndBindPhone(BaseNode parent) {
            return new RegisterAndBindPhoneNode(parent);
        }

        protected WeixinLoginNode() {
            super(null);
        }

        static public class WeixinNeedsPhoneNode extends BaseNode {

            public WeixinNeedsPhoneNode(BaseNode parent) {
                super(parent);
            }

            /**
             * LinkTwoAccountsNode is inner to WeixinNeedsPhoneNode, so it can be created only from
             * a WeixinNeedsPhoneNode instance, such as through this method.
             */
            public LinkTwoAccountsNode toLinkTwoAccounts() {
                return new LinkTwoAccountsNode(this);
            }

            public class LinkTwoAccountsNode extends BaseNode {

                public LinkTwoAccountsNode(BaseNode parent) {
                    super(parent);
                }
            }
        }

        static public class RegisterAndBindPhoneNode extends BaseNode {

            public RegisterAndBindPhoneNode(BaseNode parent) {
                super(parent);
            }

            public RebindWeixinNode toRebindWeixin() {
                return new RebindWeixinNode(this);
            }

            public BindWeixinToPhoneNode toBindWeixinToPhone() {
                return new BindWeixinToPhoneNode(this);
            }

            public class RebindWeixinNode extends BaseNode {

                public RebindWeixinNode(BaseNode parent) {
                    super(parent);
                }
            }

            public class BindWeixinToPhoneNode extends BaseNode {

                public BindWeixinToPhoneNode(BaseNode parent) {
                    super(parent);
                }
            }
        }
    }

    public static class PhoneRegisterNode extends BaseNode {

        public PhoneRegisterNode(BaseNode parent) {
            super(parent);
        }

        /**
         * Either method makes this node the parent of the new RegisterWithWeixinNode or
         * PhoneAlreadyRegisteredNode.
         */
        public RegisterWithWeixinNode toRegisterWithWeixin() {
            return new RegisterWithWeixinNode(this);
        }

        public PhoneAlreadyRegisteredNode toPhoneAlreadyRegistered() {
            return new PhoneAlreadyRegisteredNode(this);
        }

        public class PhoneAlreadyRegisteredNode extends BaseNode {

            public PhoneAlreadyRegisteredNode(BaseNode parent) {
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

    public static class WeixinToPhoneProfileNode extends BaseNode {

        public WeixinToPhoneProfileNode(BaseNode parent) {
            super(parent);
        }
    }
}
