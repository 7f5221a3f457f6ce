/*
 * Receives the first decoded reply on the channel HealthClient opens, keeps it as resultMsg and
 * closes the channel, which ends the caller's wait on closeFuture. A reader-idle event sets
 * resultMsg to "outtime" instead.
 */
package com.dradavia.leravanapp.httpservice;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

public
class HealthClientHandler extends SimpleChannelInboundHandler<Object> {

    private String resultMsg;

    @Override
    protected
    void channelRead0(ChannelHandlerContext ctx, Object msg) throws Exception {
        // msg is the String produced by StringDecoder. Closing right after the first read makes
        // that read the result.
        resultMsg = msg.toString();
        ctx.close();
    }

    @Override
    public
    void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        if (evt instanceof IdleStateEvent) {
            IdleStateEvent event = (IdleStateEvent) evt;

            // HealthClient sets the writer and all-idle times to 0, so only reader-idle events are
            // expected here.
            if (event.state() == IdleState.READER_IDLE) {

                System.out.println("==========客户端读取监控服务器内容超时=============");

                resultMsg = "outtime";
                ctx.close();
            }
        } else {
            // Any user event that is not an idle event also closes the channel before it is passed
            // on.
            ctx.close();
            super.userEventTriggered(ctx, evt);
        }

    }

    @Override
    public
    void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        // resultMsg is left unchanged, so connect returns null if nothing was read before the
        // error.
        System.out.println(cause.getMessage());
        ctx.close();
    }

    public
    String getResultMsg() {
        return resultMsg;
    }

    public
    void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }
}
