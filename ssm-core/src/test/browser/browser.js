// What the browser tests share: Debian's chromium, headless, driven by puppeteer-core (NODE_PATH: ssm-core/target/node,
// installed by the build), and the problems a user would see: console errors, page errors, failed requests, HTTP >= 400.
const puppeteer = require('puppeteer-core');

async function open() {
  const browser = await puppeteer.launch({
    executablePath: '/usr/bin/chromium',
    headless: true,
    acceptInsecureCerts: true,
    args: ['--no-sandbox', '--disable-gpu', '--disable-quic', '--no-first-run', '--disable-background-networking',
      '--disable-component-update', '--disable-sync', '--ignore-certificate-errors'],
    defaultViewport: { width: 1400, height: 900 },
  });
  const page = await browser.newPage();
  const problems = [];
  page.on('console', m => { if (m.type() === 'error') problems.push(`console: ${m.text()} ${m.location().url || ''}`); });
  page.on('pageerror', e => problems.push(`page error: ${e.message}`));
  page.on('requestfailed', r => problems.push(`failed request: ${r.url()} ${r.failure() ? r.failure().errorText : ''}`));
  page.on('response', r => { if (r.status() >= 400) problems.push(`HTTP ${r.status()}: ${r.url()}`); });
  return { browser, page, problems };
}

// Runs steps(page, problems) and ends the process: 0 when the steps passed and nothing went wrong in the pages.
async function run(steps) {
  const { browser, page, problems } = await open();
  let failed = null;
  try {
    await steps(page, problems);
  } catch (e) {
    failed = e;
  }
  await browser.close();
  if (failed) console.log(`FAILED: ${failed.stack || failed}`);
  problems.forEach(p => console.log(p));
  process.exit(failed || problems.length ? 1 : 0);
}

module.exports = { open, run };
