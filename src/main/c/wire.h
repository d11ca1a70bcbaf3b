/*
 * wire.h - the frames between the library's network client (net.c) and the stand-in game server
 * (stubs/server/server.c). A frame is a 4-byte big-endian length, one 129-char record (16-bit
 * chars, little-endian; rec[0] is its type) and a payload: UTF-8 text, or after a table record the
 * table as its receiver may see it (wire_view).
 *
 * Client to server: 'l' login (text "user\npwd"), 'Q' quick registration, 'R' registration
 * (text "user\npwd\nemail", [1] flag), 11 chat (text), and the records GameView and the lobby send
 * ('h', 'k', 'q', 'g', 'f', 1, 2, 8). Server to client: the records SocketReceiveRunnable reads,
 * plus 'r' (registration answer: [1] 1 ok, text = message or "user\npwd"), '$' (coins at [1..2])
 * and 3 (the table: [1] the receiver's seat, [2..3] milliseconds left to act or -1, [4 + 3s]
 * seat s occupied, ready, sex, [20] sounds, [21 + 4i] code, seat, suit, value). Seats on the wire
 * are the table's; the client turns them so that it sits at 0.
 */
#ifndef DALTEZO_WIRE_H
#define DALTEZO_WIRE_H

#include <stdint.h>
#include "mj.h"

#define REC 129
#define PAYLOAD_MAX 4096
#define T_SOUNDS 20
#define MAX_SOUNDS 27
#define TASK_AT 40      /* gettask's eight values in records 19, 20 and 127 */

int wire_send(int fd, const uint16_t *rec, const void *payload, int n);
/* reads one frame; returns the payload length (NUL-terminated), or -1 once the connection is gone */
int wire_recv(int fd, uint16_t *rec, char *payload);
void rec_put32(uint16_t *r, int i, int v);
int rec_get32(const uint16_t *r, int i);
/* seat s of g becomes seat (s + k) % 4 */
void wire_rotate(game_t *g, int k);
/* server: the table g (the player at seat 0) as that player may see it, turned to table seat hs */
int wire_view(const game_t *g, int hs, char *out);

#endif
