// Stand-in for the app's shop back end: base of the endpoint groups. A group
// registers its paths in register(Router); each endpoint is one handler method
// taking a Req and returning Json.ok(data) or throwing Json.fail(status, msg).
package shopserver;

abstract class Api {
    final Store store;

    Api(Store store) {
        this.store = store;
    }

    abstract void register(Router r);

    /**
     * The logged-in user. Logged out (no/empty Authorization) → status 1 without jwt_auth_fail;
     * unknown or expired token → status 1 with data {"jwt_auth_fail":1}.
     */
    Model.User user(Req r) {
        String token = r.token();
        if (token.isEmpty()) throw Json.fail(1, "请先登录");
        Model.User u = store.userForToken(token);
        if (u == null) throw Json.fail(1, "登录已失效，请重新登录", Json.obj("jwt_auth_fail", 1));
        return u;
    }
}
