package com.jalnovo.viewer;

import android.os.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

public class AuthSession implements HeaderProvider {
 AuthClient authClient = null;

 public final int verifyAuth(SocketClient socketClient, String serverIP, int port, String username, String password, String command)
   throws IOException {
  int result = -200;
  int temp = this.startAuth(serverIP, port);
  if (temp != -200 && temp != -1) {
   if (!AuthClient.authenticate(socketClient, serverIP, port)) {
    socketClient.close();
   } else if (-1 != this.authClient.response.indexOf("OK")) {
    command = command + '\u0000';
    result = this.authSendCode(socketClient, username, password, command);
   } else {
    byte[] inputData = new byte[128];
    Socket socket = (Socket) socketClient.getMessage().obj;
    DataOutputStream dos = new DataOutputStream(socket.getOutputStream());
    DataInputStream dis = new DataInputStream(socket.getInputStream());
    dos.write(command.getBytes(), 0, command.length());
    if (socketClient.isConnected()) {
     temp = dis.read(inputData);
    } else {
     temp = -1;
    }

    if (temp != -1 && temp != 0) {
     String data = new String(inputData);
     this.authClient.response = data + '\u0000';
     result = 0;
    } else {
     socketClient.close();
     result = -1;
    }
   }
  } else {
   result = -1;
  }

  return result;
 }

 public final int authSendCode(SocketClient socketClient, String username, String password, String request)
   throws IOException {
  int status = -101;
  int result = -1;
  if (this.authClient == null) {
   result = -100;
  } else {
   AuthClient authClient = this.authClient;
   if (-1 != request.indexOf("GETCONFIG")) {
    byte[] inputData = new byte[256];
    if (authClient.handshake(socketClient, request) == -1) {
     status = -1;
    } else {
     String credentials = username + ":" + authClient.sessionId + ":" + password;
     String hashResponse = authClient.md5Hex(credentials);
     String request2 = "CLIENT_AUTH_SENDCODE " + hashResponse;
     socketClient.send(request2, request2.length());
     Socket socket = (Socket) socketClient.getMessage().obj;

     status = 0;
     int offset = 0;
     // Read until the whole 256-byte reply has arrived
     do {
      if (!socketClient.isConnected()) {
       status = -1;
       break;
      }
      DataInputStream dis = new DataInputStream(socket.getInputStream());
      int bytesRead = dis.read(inputData, offset, 256 - offset);
      if (bytesRead == 0 || bytesRead == -1) {
       status = -1;
       break;
      }
      offset += bytesRead;
     } while (offset < 256);

     if (status == 0) {
      authClient.response = new String(inputData) + '\u0000';
     }
    }
   } else {
    byte[] inputData = new byte[256];
    int handshakeResult = authClient.handshake(socketClient, request);
    if (handshakeResult == -1) {
     status = -1;
    } else if (handshakeResult != -101) {
     String credentials = username + ":" + authClient.sessionId + ":" + password;
     String hashResponse = authClient.md5Hex(credentials);
     String request2 = "CLIENT_AUTH_SENDCODE " + hashResponse;
     socketClient.send(request2, request2.length());
     Socket socket = (Socket) socketClient.getMessage().obj;
     if (socketClient.isConnected()) {
      DataInputStream dis = new DataInputStream(socket.getInputStream());
      int bytesRead = dis.read(inputData, 0, 256);
      if (bytesRead != 0 && bytesRead != -1) {
       authClient.response = new String(inputData) + '\u0000';
       status = 0;
      } else {
       status = -1;
      }
     } else {
      status = -1;
     }
    }
   }

   if (status != -1) {
    result = status;
   }
  }
  return result;
 }

 public final int startAuth(String authAddr, int port) throws IOException {
  int result;
  this.authClient = new AuthClient();
  SocketClient socketClient = new SocketClient();
  boolean authenticated = AuthClient.authenticate(socketClient, authAddr, port);
  if (!authenticated) {
   socketClient.close();
   result = -200;
  } else {
   AuthClient authClient = this.authClient;
   byte[] inputData = new byte[256];
   socketClient.send("NEW_AUTH_PROTOCOL", "NEW_AUTH_PROTOCOL".length());
   Message message = socketClient.getMessage();
   Socket socket = (Socket) message.obj;
   if (message.arg1 == -1) {
    result = 0;
   } else if (socketClient.isConnected()) {
    DataInputStream dis = new DataInputStream(socket.getInputStream());
    int bytesRead = dis.read(inputData, 0, 256);
    if (bytesRead != 0 && bytesRead != -1) {
     authClient.response = new String(inputData) + '\u0000';
     result = 0;
    } else {
     result = -1;
    }
   } else {
    result = -1;
   }

   socketClient.close();
  }
  return result;
 }
}
