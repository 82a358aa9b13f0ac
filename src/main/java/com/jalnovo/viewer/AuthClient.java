package com.jalnovo.viewer;

import com.veltazo.j2cmodel.Md5;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;

public final class AuthClient implements HeaderProvider {
    String sessionId = null;
    Md5 md5;
    String response;

    public static boolean authenticate(SocketClient client, String ip, int port) throws IOException {
        boolean success = false;
        if (client.createSocket() && client.connect(ip, port)) {
            success = true;
        } else {
            client.close();
        }
        return success;
    }

    public final int handshake(SocketClient client, String extraCommand) throws IOException {
        int result = 0;
        byte[] readBuffer = new byte[256];
        Socket socket = (Socket) client.getMessage().obj;
        String command = extraCommand.split("\u0000")[0].concat(" CLIENT_AUTH");

        if (-1 != command.indexOf("GET_VIDEO_OPEN")) {
            command = (command + new String(new char[64])).substring(0, 64) + extraCommand.substring(64, 96);
            client.send(command, 96);
        } else {
            client.send(command, command.length());
        }

        if (client.isConnected()) {
            DataInputStream dis = new DataInputStream(socket.getInputStream());
            int bytesRead = dis.read(readBuffer, 0, 256);
            if (bytesRead != 0 && bytesRead != -1) {
                String ack = new String(readBuffer);
                String[] parts = ack.split("[\u0000]");
                if (-1 != extraCommand.indexOf("OPEN_AUDIO_FRAME") && -1 != ack.indexOf("INVALID")) {
                    result = -101;
                } else {
                    this.sessionId = parts[0];
                }
            } else {
                result = -1;
            }
        } else {
            result = -1;
        }
        return result;
    }

    public final String md5Hex(String data) {
        byte[] hashBytes = new byte[16];
        byte[] hexChars = new byte[32];
        String tempStr = new String(hashBytes);
        byte[] hexDigits = new byte[]{97, 98, 99, 100, 101, 102, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57};
        if (this.sessionId != "") {
            this.md5 = new Md5();
            byte[] result = this.md5.md5(data, data.length(), tempStr);
            if (result.length != 16) {
                result = hashBytes;
            }

            // Swap the two 8-byte halves of the digest
            for (int i = 0; i < 8; ++i) {
                byte tmp = result[i + 8];
                result[i + 8] = result[i];
                result[i] = tmp;
            }

            int[] asIntVals = new int[16];
            for (int i = 0; i < 16; ++i) {
                if (result[i] < 0) {
                    asIntVals[i] = result[i] + 256;
                } else {
                    asIntVals[i] = result[i];
                }
            }

            for (int i = 0; i < 16; ++i) {
                hexChars[i * 2] = hexDigits[asIntVals[i] >> 4];
                hexChars[i * 2 + 1] = hexDigits[asIntVals[i] & 15];
            }

            return new String(hexChars);
        } else {
            return "false";
        }
    }
}
