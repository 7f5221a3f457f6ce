/*
 * Sends one text message over TCP with Netty, then blocks until the server answers, reading times
 * out or the connection closes, and returns the reply text. connect builds a pipeline of read-idle
 * timeout, string encoder, string decoder and the HealthClientHandler field. That handler stores
 * the reply or "outtime" and closes the channel; connect reads the stored value once closeFuture
 * completes. main builds the checkmac message from a token and uses a fresh instance for each
 * call, so each connection gets its own handler and result.
 */
package com.dradavia.leravanapp.httpservice;

import com.dradavia.leravanapp.constant.Constant;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.handler.timeout.IdleStateHandler;

import java.util.concurrent.TimeUnit;

public
class HealthClient {

    /**
     * Holds the reply for this instance's connection. connect returns its value after the channel
     * has closed.
     */
    final HealthClientHandler clientHandler = new HealthClientHandler();

    public
    String connect(String host, int port, String data) {

        int NETTY_CLIENT_OUTTIME_SECOND = 5;

        // The read timeout is 5 seconds, or 10 when data contains "open" at an index above 0. A
        // match at index 0 does not count, because indexOf returns 0 there.
        if (data.indexOf("open") > 0) {
            NETTY_CLIENT_OUTTIME_SECOND = 10;
        }
        EventLoopGroup group = new NioEventLoopGroup();
        try {
            Bootstrap b = new Bootstrap();
            // An effectively final copy, so the anonymous initializer below can capture it.
            int finalNETTY_CLIENT_OUTTIME_SECOND = NETTY_CLIENT_OUTTIME_SECOND;
            b.group(group)
                    .channel(NioSocketChannel.class)
                    .option(ChannelOption.TCP_NODELAY, true)
                    .handler(new ChannelInitializer<SocketChannel>() {
                        @Override
                        public
                        void initChannel(SocketChannel ch) throws Exception {

                            ChannelPipeline ph = ch.pipeline();
                            // 读超时检测
                            ph.addLast(new IdleStateHandler(finalNETTY_CLIENT_OUTTIME_SECOND, 0, 0, TimeUnit.SECONDS));
                            // 添加编码器
                            ph.addLast(new StringEncoder());
                            // 添加解码器
                            ph.addLast(new StringDecoder());
                            ph.addLast(clientHandler);
                        }
                    });
            ChannelFuture f;
            // Start the connection attempt.
            f = b.connect(host, port).sync();
            f.channel().writeAndFlush(data);
            // Blocks until the handler closes the channel after a reply, a read timeout or an
            // exception.
            f.channel().closeFuture().sync();
        } catch (InterruptedException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Shuts down the event loop threads on every path, including the interrupted one that
            // returns null.
            group.shutdownGracefully();
        }
        // null here means the channel closed with neither a reply nor a timeout, for example after
        // exceptionCaught.
        return clientHandler.getResultMsg();
    }

    public static
    String main(String bleToken) {
        // For a token "abc" the message sent is "app:abc:checkmac:00".
        String sendMsg = "app:" + bleToken + ":checkmac:00";
        return new HealthClient().connect(Constant.TCP_HOST, Constant.TCP_PORT, sendMsg);
    }
}
