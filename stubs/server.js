// Stand-in for every server Radionance talks to, on one local port (see README, "stubs/"):
// the station directory (radio-browser's JSON API), each station's MP3 stream with ICY titles and
// its favicon, the web player's announcements, statuses and listener counter (radio.example),
// the bug and user reports and the chat-online counter (server.example), the help pages
// (help.example) and the socket.io chat server. Everything is answered from stations.json,
// announcement.json, public/ and what clients posted since the start.
// usage: node server.js [port]   (prints "listening on PORT" once ready; port 0 picks a free one)
const http = require('http');
const fs = require('fs');
const path = require('path');
const zlib = require('zlib');
const { Server } = require('socket.io');

const stations = JSON.parse(fs.readFileSync(path.join(__dirname, 'stations.json'), 'utf8'));
const statuses = [];
const reports = [];
const userReports = [];
const counters = { listeners: 0, chat: 0 };
const heartbeats = { listeners: 0, chat: 0 };

function base(req) {
  return 'http://' + req.headers.host;
}

function describe(req, s) {
  return {
    name: s.name, url: base(req) + '/stream/' + s.id + '.mp3', favicon: base(req) + '/favicon/' + s.id + '.png',
    country: s.country, bitrate: s.bitrate, homepage: s.homepage, votes: s.votes,
  };
}

function send(res, code, type, body) {
  res.writeHead(code, { 'Content-Type': type });
  res.end(body);
}

function json(res, value, code = 200) {
  send(res, code, 'application/json', JSON.stringify(value));
}

function readBody(req) {
  return new Promise((resolve) => {
    const chunks = [];
    req.on('data', (c) => chunks.push(c));
    req.on('end', () => resolve(Buffer.concat(chunks).toString('utf8')));
  });
}

function form(body) {
  return Object.fromEntries(new URLSearchParams(body));
}

// A square PNG of one colour, made here rather than shipped.
function png(rgb, size = 48) {
  const row = Buffer.alloc(1 + size * 3);
  for (let x = 0; x < size; x++) row.set(rgb, 1 + x * 3);
  const raw = Buffer.concat(Array(size).fill(row));
  const crcTable = Array.from({ length: 256 }, (_, n) => {
    let c = n;
    for (let k = 0; k < 8; k++) c = c & 1 ? 0xedb88320 ^ (c >>> 1) : c >>> 1;
    return c >>> 0;
  });
  const crc = (buf) => {
    let c = 0xffffffff;
    for (const b of buf) c = crcTable[(c ^ b) & 0xff] ^ (c >>> 8);
    return (c ^ 0xffffffff) >>> 0;
  };
  const chunk = (type, data) => {
    const len = Buffer.alloc(4);
    len.writeUInt32BE(data.length);
    const td = Buffer.concat([Buffer.from(type), data]);
    const c = Buffer.alloc(4);
    c.writeUInt32BE(crc(td));
    return Buffer.concat([len, td, c]);
  };
  const ihdr = Buffer.alloc(13);
  ihdr.writeUInt32BE(size, 0);
  ihdr.writeUInt32BE(size, 4);
  ihdr.set([8, 2, 0, 0, 0], 8);
  return Buffer.concat([Buffer.from([0x89, 0x50, 0x4e, 0x47, 0x0d, 0x0a, 0x1a, 0x0a]),
    chunk('IHDR', ihdr), chunk('IDAT', zlib.deflateSync(raw)), chunk('IEND', Buffer.alloc(0))]);
}

// Silent MPEG-1 Layer III frame: 128 kbit/s, 44.1 kHz, mono, 417 bytes.
const FRAME = Buffer.alloc(417);
FRAME.set([0xff, 0xfb, 0x90, 0xc0]);
const METAINT = 8192;

// Streams silent frames at about 1.5 times the bitrate. With "Icy-MetaData: 1" a StreamTitle
// block follows every METAINT bytes; the title names the station and changes every 10 seconds.
function stream(req, res, station) {
  const icy = req.headers['icy-metadata'] === '1';
  const headers = { 'Content-Type': 'audio/mpeg', 'icy-name': station.name };
  if (icy) headers['icy-metaint'] = String(METAINT);
  res.writeHead(200, headers);
  const started = Date.now();
  let sinceMeta = 0;
  let frameOffset = 0;
  const write = (bytes) => {
    const out = [];
    while (bytes > 0) {
      const n = Math.min(bytes, FRAME.length - frameOffset, icy ? METAINT - sinceMeta : bytes);
      out.push(FRAME.subarray(frameOffset, frameOffset + n));
      frameOffset = (frameOffset + n) % FRAME.length;
      sinceMeta += n;
      bytes -= n;
      if (icy && sinceMeta === METAINT) {
        const song = Math.floor((Date.now() - started) / 10000) + 1;
        const text = Buffer.from(`StreamTitle='${station.name} - Song ${song}';`, 'utf8');
        const blocks = Math.ceil(text.length / 16);
        const meta = Buffer.alloc(1 + blocks * 16);
        meta[0] = blocks;
        text.copy(meta, 1);
        out.push(meta);
        sinceMeta = 0;
      }
    }
    res.write(Buffer.concat(out));
  };
  write(32 * 1024);
  const timer = setInterval(() => write(2400), 100);
  const stop = () => clearInterval(timer);
  req.on('close', stop);
  res.on('error', stop);
}

function counter(name, action) {
  if (action === 'incr') counters[name]++;
  else if (action === 'decr') counters[name] = Math.max(0, counters[name] - 1);
  else if (action === 'heartbeat') heartbeats[name]++;
  else return null;
  return counters[name];
}

async function handle(req, res) {
  const url = new URL(req.url, base(req));
  const p = url.pathname;
  let m;
  if (req.method === 'GET' && p === '/json/stations/topvote/1000') {
    return json(res, [...stations].sort((a, b) => b.votes - a.votes).slice(0, 1000).map((s) => describe(req, s)));
  }
  if (req.method === 'GET' && p === '/json/stations/search') {
    const name = (url.searchParams.get('name') || '').toLowerCase();
    const limit = parseInt(url.searchParams.get('limit'), 10);
    let found = stations.filter((s) => s.name.toLowerCase().includes(name));
    if (limit >= 0) found = found.slice(0, limit);
    return json(res, found.map((s) => describe(req, s)));
  }
  if (req.method === 'GET' && (m = p.match(/^\/json\/stations\/byurl\/(.+)$/))) {
    const wanted = decodeURIComponent(m[1]);
    return json(res, stations.map((s) => describe(req, s)).filter((s) => s.url === wanted));
  }
  if (req.method === 'GET' && (m = p.match(/^\/stream\/([\w-]+)\.mp3$/))) {
    const station = stations.find((s) => s.id === m[1]);
    if (!station) return send(res, 404, 'text/plain', 'no such stream');
    if (station.broken) return send(res, 503, 'text/plain', 'stream offline');
    return stream(req, res, station);
  }
  if (req.method === 'GET' && (m = p.match(/^\/favicon\/([\w-]+)\.png$/))) {
    const station = stations.find((s) => s.id === m[1]);
    if (!station) return send(res, 404, 'text/plain', 'no such image');
    return send(res, 200, 'image/png', png(station.color));
  }
  if (req.method === 'GET' && p === '/apps/web/radionance/web-player/admin/announce.json') {
    return send(res, 200, 'application/json', fs.readFileSync(path.join(__dirname, 'announcement.json')));
  }
  if (req.method === 'POST' && p === '/apps/web/radionance/web-player/update_status.php') {
    const f = form(await readBody(req));
    if (!f.message) return json(res, { success: false, error: 'message required' }, 400);
    statuses.unshift({ name: f.name || 'Anonymous', message: f.message.slice(0, 140), timestamp: Math.floor(Date.now() / 1000) });
    return json(res, { success: true });
  }
  if (req.method === 'GET' && p === '/apps/web/radionance/web-player/get_statuses.php') {
    return json(res, statuses);
  }
  if (req.method === 'POST' && p === '/apps/web/radionance/web-player/listeners.php') {
    const count = counter('listeners', form(await readBody(req)).action);
    return count === null ? json(res, { error: 'unknown action' }, 400) : json(res, { count });
  }
  if (req.method === 'POST' && p === '/apps/android/radionance/chat/online_counter.php') {
    const count = counter('chat', form(await readBody(req)).action);
    return count === null ? json(res, { error: 'unknown action' }, 400) : json(res, { count });
  }
  if (req.method === 'POST' && p === '/apps/android/radionance/chat/report_user.php') {
    const f = form(await readBody(req));
    if (!f.user || !f.reason) return json(res, { success: false, error: 'user and reason required' }, 400);
    userReports.push({ user: f.user, reason: f.reason });
    return json(res, { success: true });
  }
  if (req.method === 'POST' && p === '/apps/web/radionance/admin/app_errors/manage_reports.php') {
    let body;
    try {
      body = JSON.parse(await readBody(req));
    } catch (e) {
      return json(res, { success: false, error: 'invalid JSON' }, 400);
    }
    if (body.action !== 'add' || !body.title || !body.details) return json(res, { success: false, error: 'action add, title and details required' }, 400);
    reports.push({ title: body.title, details: body.details });
    return json(res, { success: true });
  }
  if (req.method === 'GET' && (m = p.match(/^\/apps\/android\/radionance\/help\/(help|chat-help)\.html$/))) {
    return send(res, 200, 'text/html', fs.readFileSync(path.join(__dirname, 'public', m[1] + '.html')));
  }
  // What the stub received, for tests that check a post arrived.
  if (req.method === 'GET' && p === '/stub/received') {
    return json(res, { reports, userReports, statuses, counters, heartbeats });
  }
  send(res, 404, 'text/plain', 'not found');
}

const server = http.createServer((req, res) => {
  handle(req, res).catch((e) => send(res, 500, 'text/plain', String(e)));
});
const io = new Server(server);
io.on('connection', (socket) => {
  socket.on('chat message', (data) => io.emit('chat message', data));
});
server.listen(parseInt(process.argv[2] || process.env.PORT || '8080', 10), '127.0.0.1', () => {
  console.log('listening on ' + server.address().port);
});
