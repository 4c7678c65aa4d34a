package server;

import java.util.Iterator;

/**
 * Couples (CP): a room's owner (or the suitor himself) proposes to bind two users in the room;
 * the one asked answers with response_invited, and on yes they are a couple. Either may ask to
 * part (relieve_couple), take it back (cancel_relieve), and the other confirms (confirm_relieve).
 * cp_status as the card shows it: 0 bound, 1 the other asked to part (confirm), 2 I asked (waiting).
 */
public class CoupleApi {
    private final Store store;
    private final Views views;

    public CoupleApi(Store store, Views views) {
        this.store = store;
        this.views = views;
    }

    private Json couple(Store.Couple c, User me) {
        User partner = store.user(c.partnerOf(me.id));
        long days = (System.currentTimeMillis() - c.since) / (24L * 3600 * 1000) + 1;
        Room room = store.room(c.roomId);
        int status = c.relieveBy == 0 ? 0 : (c.relieveBy == me.id ? 2 : 1);
        return Json.ok().with("user", views.user(me, me)).with("coupler", views.user(partner, me))
                .with("cp_status", status).with("bind_duration", (int) days)
                .with("bind_time", Views.date(c.since).substring(0, 10))
                .with("card_office", room == null ? "" : room.name)
                .with("type", "你们已经在一起" + days + "天了");
    }

    private Store.Couple mine(User me) {
        Store.Couple c = store.coupleOf(me.id);
        if (c == null) {
            throw new ApiException(Codes.FAIL, "你还没有CP");
        }
        return c;
    }

    /** Proposes to bind sender_id and receiver_id (both in room_id); receiver_id answers. */
    @Route("POST /api/couples")
    public Object bind(Request req) {
        User me = req.me();
        Room room = store.room(req.intParam("room_id", 0));
        User sender = store.user(req.intParam("sender_id", 0));
        User receiver = store.user(req.intParam("receiver_id", 0));
        if (room == null || !room.open) {
            throw new ApiException(Codes.FAIL, "房间已关闭");
        }
        if (sender == null || receiver == null || sender.id == receiver.id) {
            throw new ApiException(Codes.FAIL, "请选择要绑定的两位嘉宾");
        }
        if (me.id != room.ownerId && me.id != sender.id) {
            throw new ApiException(Codes.FAIL, "只有房主可以绑定情侣");
        }
        if (!room.userIds.contains(sender.id) || !room.userIds.contains(receiver.id)) {
            throw new ApiException(Codes.FAIL, "嘉宾不在房间中");
        }
        if (store.couples.containsKey(sender.id) || store.couples.containsKey(receiver.id)) {
            throw new ApiException(Codes.FAIL, "嘉宾已有CP，不能重复绑定");
        }
        for (Iterator<Store.CoupleInvite> it = store.coupleInvites.iterator(); it.hasNext(); ) {
            Store.CoupleInvite i = it.next();
            if (i.receiverId == receiver.id || i.senderId == sender.id) {
                it.remove();
            }
        }
        store.coupleInvites.add(new Store.CoupleInvite(room.id, me.id, sender.id, receiver.id));
        return Json.ok("已发送绑定邀请").with("bind_type", 1).with("user", views.user(sender, me))
                .with("coupler", views.user(receiver, me));
    }

    /** Notes that the proposal was sent to user_id. */
    @Route("POST /api/couples/invited_user_report")
    public Object invitedUserReport(Request req) {
        User me = req.me();
        int userId = req.intParam("user_id", 0);
        for (Store.CoupleInvite i : store.coupleInvites) {
            if (i.receiverId == userId && (i.ownerId == me.id || i.senderId == me.id)) {
                i.reported.add(userId);
                return Json.ok();
            }
        }
        throw new ApiException(Codes.FAIL, "绑定邀请不存在");
    }

    /** The one asked answers: status 1 agrees (they become a couple), anything else refuses. */
    @Route("POST /api/couples/response_invited")
    public Object responseInvited(Request req) {
        User me = req.me();
        Store.CoupleInvite invite = null;
        for (Store.CoupleInvite i : store.coupleInvites) {
            if (i.receiverId == me.id) {
                invite = i;
            }
        }
        if (invite == null) {
            throw new ApiException(Codes.FAIL, "绑定邀请已失效");
        }
        store.coupleInvites.remove(invite);
        if (req.intParam("status", 0) != 1) {
            return Json.ok("已拒绝");
        }
        if (store.couples.containsKey(invite.senderId) || store.couples.containsKey(me.id)) {
            throw new ApiException(Codes.FAIL, "已有CP，不能重复绑定");
        }
        Store.Couple c = new Store.Couple(invite.senderId, me.id, invite.roomId);
        store.coupleRecords.put(Store.pair(Math.min(c.a, c.b), Math.max(c.a, c.b)), c);
        store.couples.put(c.a, c.b);
        store.couples.put(c.b, c.a);
        return Json.ok("绑定成功");
    }

    @Route("GET /api/couples/my_couple")
    public Object myCouple(Request req) {
        User me = req.me();
        return couple(mine(me), me);
    }

    @Route("GET /api/couples/cp_card")
    public Object cpCard(Request req) {
        User me = req.me();
        return couple(mine(me), me);
    }

    /** Asks to part. */
    @Route("POST /api/couples/relieve_couple")
    public Object relieve(Request req) {
        User me = req.me();
        Store.Couple c = mine(me);
        if (c.relieveBy != 0) {
            throw new ApiException(Codes.FAIL, c.relieveBy == me.id ? "已申请解除，等待对方确认" : "对方已申请解除，请确认");
        }
        c.relieveBy = me.id;
        return couple(c, me).with("error_reason", "已申请解除CP，等待对方确认");
    }

    /** Takes back my own request to part. */
    @Route("POST /api/couples/cancel_relieve")
    public Object cancelRelieve(Request req) {
        User me = req.me();
        Store.Couple c = mine(me);
        if (c.relieveBy != me.id) {
            throw new ApiException(Codes.FAIL, "你没有申请解除CP");
        }
        c.relieveBy = 0;
        return couple(c, me).with("error_reason", "已撤销解除申请");
    }

    /** Confirms the other's request to part: the couple ends. */
    @Route("POST /api/couples/confirm_relieve")
    public Object confirmRelieve(Request req) {
        User me = req.me();
        Store.Couple c = mine(me);
        if (c.relieveBy == 0 || c.relieveBy == me.id) {
            throw new ApiException(Codes.FAIL, "对方没有申请解除CP");
        }
        Json j = couple(c, me).with("cp_status", 3).with("error_reason", "已解除CP");
        store.couples.remove(c.a);
        store.couples.remove(c.b);
        store.coupleRecords.remove(Store.pair(Math.min(c.a, c.b), Math.max(c.a, c.b)));
        return j;
    }
}
