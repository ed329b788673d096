package com.ixlalor.membership.card.data;

import java.util.List;

/**
 * The data of rcc/member/app/launcher/info/get/v2: the member card, the operation banner, the
 * benefits and the action of a click on the card.
 */
public class ShelfCardInfo {

    private MemberCardInfo memberCard;
    private Operation operation;
    private Power power;
    private ActionInfo actionInfo;

    public MemberCardInfo getMemberCard() {
        return memberCard;
    }

    public Operation getOperation() {
        return operation;
    }

    public Power getPower() {
        return power;
    }

    public ActionInfo getActionInfo() {
        return actionInfo;
    }

    public static class Operation {

        private List<OperationInfo> items;

        public List<OperationInfo> getItems() {
            return items;
        }
    }

    public static class Power {

        private List<PowerInfo> items;

        public List<PowerInfo> getItems() {
            return items;
        }
    }
}
