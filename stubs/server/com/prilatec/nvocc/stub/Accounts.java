package com.prilatec.nvocc.stub;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Ship owner accounts of the server stand-in: login and the account commands.
 * Seeds one certified owner and one uncertified owner.
 */
public class Accounts {

    /** Status of a certified profile. */
    public static final int CERTIFIED = 1;

    public static class Owner {
        public String id;
        public String phone;
        public String password;
        public String token;
        public String name = "";
        /** Profile certification: 0 none, 1 certified. */
        public int status;
    }

    public final List<Owner> owners = new ArrayList<>();
    private int nextId = 1;
    /** The SMS code last sent to each phone (printed, not sent). */
    private final Map<String, String> codes = new HashMap<>();

    Accounts(StubServer server) {
        add("13800000001", "123456", "张海", CERTIFIED);
        add("13800000002", "123456", "", 0);

        server.onOpen("login", new StubServer.Cmd() {
            @Override
            public Object run(Owner none, JSONObject params) throws StubServer.Refused, JSONException {
                Owner owner = byPhone(params.optString("account"));
                if (owner == null || !owner.password.equals(params.optString("pwd"))) {
                    throw new StubServer.Refused("账号或密码错误");
                }
                owner.token = UUID.randomUUID().toString();
                return new JSONObject()
                        .put("token", owner.token)
                        .put("userName", owner.name)
                        .put("mobile", owner.phone)
                        .put("auth", owner.status == CERTIFIED);
            }
        });
        // type 0 register, 1 forgotten password
        server.onOpen("sendPhoneCode", new StubServer.Cmd() {
            @Override
            public Object run(Owner none, JSONObject params) throws StubServer.Refused {
                String phone = params.optString("phoneNumber");
                boolean taken = byPhone(phone) != null;
                if ("1".equals(params.optString("type")) ? !taken : taken) {
                    throw new StubServer.Refused(taken ? "该手机号已注册" : "该手机号未注册");
                }
                String code = String.format("%04d", new Random().nextInt(10000));
                codes.put(phone, code);
                System.out.println("SMS code for " + phone + ": " + code);
                return null;
            }
        });
        server.onOpen("register", new StubServer.Cmd() {
            @Override
            public Object run(Owner none, JSONObject params) throws StubServer.Refused {
                String phone = params.optString("phoneNumber");
                if (byPhone(phone) != null) {
                    throw new StubServer.Refused("该手机号已注册");
                }
                useCode(phone, params.optString("smscode"));
                add(phone, params.optString("password"), "", 0);
                return null;
            }
        });
        server.onOpen("forgetPwd", new StubServer.Cmd() {
            @Override
            public Object run(Owner none, JSONObject params) throws StubServer.Refused {
                Owner owner = byPhone(params.optString("phoneNumber"));
                if (owner == null) {
                    throw new StubServer.Refused("该手机号未注册");
                }
                useCode(owner.phone, params.optString("code"));
                owner.password = params.optString("pwd");
                return null;
            }
        });
        server.on("updatePwd", new StubServer.Cmd() {
            @Override
            public Object run(Owner owner, JSONObject params) throws StubServer.Refused {
                if (!owner.password.equals(params.optString("oldPwd"))) {
                    throw new StubServer.Refused("旧密码错误");
                }
                owner.password = params.optString("pwd");
                return null;
            }
        });
    }

    /** Accepts only the code last sent to this phone, once. */
    private void useCode(String phone, String code) throws StubServer.Refused {
        if (!code.equals(codes.get(phone))) {
            throw new StubServer.Refused("验证码错误");
        }
        codes.remove(phone);
    }

    /** The SMS code last printed for this phone, or null. */
    public String lastCode(String phone) {
        return codes.get(phone);
    }

    public Owner add(String phone, String password, String name, int status) {
        Owner owner = new Owner();
        owner.id = String.valueOf(nextId++);
        owner.phone = phone;
        owner.password = password;
        owner.name = name;
        owner.status = status;
        owners.add(owner);
        return owner;
    }

    public Owner byPhone(String phone) {
        for (Owner owner : owners) {
            if (owner.phone.equals(phone)) {
                return owner;
            }
        }
        return null;
    }

    Owner byToken(String token) {
        for (Owner owner : owners) {
            if (owner.token != null && owner.token.equals(token)) {
                return owner;
            }
        }
        return null;
    }
}
