package com.gcssloop.protocol.client;

import com.gcssloop.protocol.base.packet.G22Packet;
import com.gcssloop.protocol.base.packet.G33Packet;
import com.gcssloop.protocol.base.packet.GContentPacket;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ClientMain {

    public static void main(String[] args) throws IOException {

        C0DEApi api = new C0DEApi();

        InputStreamReader is = new InputStreamReader(System.in);
        BufferedReader br = new BufferedReader(is);

        System.out.println("请输入指令:");

        String s = br.readLine();
        // A null line means standard input was closed, which ends the loop just as "exit" does.
        while (s != null) {
            if (s.length() == 0) {
                // The empty-line branch must read the next line itself, because continue skips the
                // read at the bottom of the loop; without it the loop would spin forever on the
                // same empty string.
                s = br.readLine();
                continue;
            }
            if ("start".equals(s)) {
                System.out.println("启动服务");
                api.startServerSync("127.0.0.1", 2048);
            } else if ("stop".equals(s)) {
                System.out.println("关闭服务");
                api.stopServerSync();
            } else if ("22".equals(s)) {
                System.out.println("2233");
                G22Packet g22 = new G22Packet();
                api.g2233(g22)
                        .subscribe(
                                result -> System.out.println("收到33回执!"),
                                error -> error.printStackTrace()
                        );
            } else if ("fuck".equals(s)) {
                System.out.println("Fuck命令");
                GContentPacket fu = new GContentPacket("Fu");
                System.out.println("发送 Fu");
                api.gContent(fu)
                        .subscribe(
                                result -> {
                                    System.out.println("收到内容回执 = " + result.getContent());
                                }, error -> {
                                    error.printStackTrace();
                                }
                        );
            } else if ("gcs".equals(s)) {
                System.out.println("Content 命令");
                GContentPacket gcs = new GContentPacket("Gcs");
                System.out.println("发送 Gcs");
                api.gContent(gcs)
                        .subscribe(
                                result -> {
                                    System.out.println("收到内容回执 = " + result.getContent());
                                }, error -> {
                                    error.printStackTrace();
                                }
                        );
            } else if ("exit".equals(s)) {
                System.out.println("再见");
                break;
            } else {
                System.out.println("不支持该指令");
            }
            s = br.readLine();
        }
        api.stopServerSync(); // 关闭服务, 让进程结束
    }

}
