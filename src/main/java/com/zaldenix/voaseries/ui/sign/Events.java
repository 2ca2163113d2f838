/*
 * Plain event types for the sign-in, registration and password reset flows, holding at most a
 * phone number, a username or a flag in public fields. EmailFragment posts PhoneRegisterEvent on
 * SignBus.
 */
package com.zaldenix.voaseries.ui.sign;

interface Events {

    // Events for signIn or sign up.
    class EmailRegisterEvent {
    }

    class PhoneRegisterEvent {
    }

    // Events for reset password.
    class GetCodeEvent {
    }

    class VerifyEvent {
        public String phoneNumber;
        public String username;

        public VerifyEvent(String phoneNumber, String username) {
            this.phoneNumber = phoneNumber;
            this.username = username;
        }
    }

    class ResetEvent {
        public String phoneNumber;
        public String username;

        public ResetEvent(String phoneNumber, String username) {
            this.phoneNumber = phoneNumber;
            this.username = username;
        }
    }

    class ResetSucceedEvent {
    }

    class SubmitEvent {
        public String phoneNumber;
        public boolean withDefault;

        /**
         * A phone number alone leaves withDefault false.
         */
        public SubmitEvent(String phoneNumber) {
            this(phoneNumber, false);
        }

        public SubmitEvent(String phoneNumber, boolean withDefault) {
            this.phoneNumber = phoneNumber;
            this.withDefault = withDefault;
        }
    }

}
