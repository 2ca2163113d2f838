package standin.server;

/**
 * What the ad sources and the SMS check ask: the Spin ad exchange's bid answers "no ad" (code 1), the Youdao ad
 * server answers an empty body (no splash ad, trackers accepted), and sendMessage3.jsp checks a phone number
 * before a code is sent: result 1 when no user has it, -1 "userphone is registed" when one has.
 */
final class SdkEndpoints implements Endpoints {

    @Override
    public void register(Routes routes) {
        routes.on("adx.spin-view.com/api/bid/v3/*", req -> Reply.json(Json.obj("code", 1, "msg", "no ad")));
        routes.on("gorgon.youdao.com/gorgon/*", req -> Reply.text(""));
        routes.on("/sendMessage3.jsp", req -> {
            String phone = req.param("userphone", "");
            for (Store.User user : Store.users()) {
                if (!phone.isEmpty() && phone.equals(user.mobile)) {
                    return Reply.json(Json.obj("result", -1, "message", "userphone is registed", "userphone", phone));
                }
            }
            return Reply.json(Json.obj("result", 1, "message", "", "userphone", phone));
        });
    }
}
