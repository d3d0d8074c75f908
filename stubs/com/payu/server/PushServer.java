/*
 * Stands in for the PayU push service of UPI verification: a Socket.IO server (namespace
 * /upi-response, one room per payuId query value) that answers each "upi-verification" emit with
 * the state of that reference id as "upi-verification-response", plus its HTTP paths /upi/verify
 * (the polling fallback) and /upi/finish (the end at expiry, which settles the transaction). It
 * binds to 127.0.0.1 and reads the transactions of the given PayUServer.
 */
package com.payu.server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOChannelInitializer;
import com.corundumstudio.socketio.SocketIOServer;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushServer {
    public final SocketIOServer server;
    public final String baseUrl;
    private final PayUServer payments;

    /** Starts the push service on 127.0.0.1 at port, or at a free port when port is 0. */
    public PushServer(PayUServer payments, int port) throws IOException {
        this.payments = payments;
        if (port == 0) {
            try (ServerSocket probe = new ServerSocket(0)) {
                port = probe.getLocalPort();
            }
        }
        Configuration configuration = new Configuration();
        configuration.setHostname("127.0.0.1");
        configuration.setPort(port);
        server = new SocketIOServer(configuration);
        server.setPipelineFactory(new SocketIOChannelInitializer() {
            @Override
            protected void addSocketioHandlers(ChannelPipeline pipeline) {
                super.addSocketioHandlers(pipeline);
                pipeline.addAfter(HTTP_ENCODER, "upiHttp", new UpiHttpHandler());
            }
        });
        server.addNamespace("/upi-response").addEventListener("upi-verification", String.class,
                (client, referenceId, ackSender) -> client.sendEvent("upi-verification-response", state(referenceId, false)));
        server.start();
        baseUrl = "http://127.0.0.1:" + port;
    }

    public void stop() {
        server.stop();
    }

    /**
     * {"status": transaction state, "result": the verify reply}; finishing settles a pending
     * transaction first.
     */
    private Map<String, Object> state(String referenceId, boolean finish) {
        Map<String, Object> state = new HashMap<>();
        PayUServer.Transaction transaction = payments.transactions.get(referenceId);
        if (transaction == null) {
            state.put("status", "rnf");
            return state;
        }
        if (finish) {
            payments.finish(transaction);
        }
        JSONObject reply = payments.verifyReply(transaction);
        try {
            state.put("status", reply.getJSONObject("result").getString("status"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        state.put("result", reply.toString());
        return state;
    }

    /**
     * Serves POST /upi/verify and /upi/finish with body {"payuId": reference id}; other requests go
     * on to Socket.IO.
     */
    private final class UpiHttpHandler extends ChannelInboundHandlerAdapter {
        @Override
        public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
            if (!(msg instanceof FullHttpRequest) || !((FullHttpRequest) msg).uri().startsWith("/upi/")) {
                ctx.fireChannelRead(msg);
                return;
            }
            FullHttpRequest request = (FullHttpRequest) msg;
            String body;
            try {
                String referenceId = new JSONObject(request.content().toString(StandardCharsets.UTF_8)).optString("payuId");
                body = new JSONObject(state(referenceId, request.uri().startsWith("/upi/finish"))).toString();
            } finally {
                request.release();
            }
            FullHttpResponse response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK,
                    Unpooled.copiedBuffer(body, StandardCharsets.UTF_8));
            response.headers().set(HttpHeaderNames.CONTENT_TYPE, "application/json");
            response.headers().set(HttpHeaderNames.CONTENT_LENGTH, response.content().readableBytes());
            ctx.writeAndFlush(response).addListener(ChannelFutureListener.CLOSE);
        }
    }
}
