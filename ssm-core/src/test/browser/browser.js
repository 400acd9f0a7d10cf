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
  // the browser asks the server's root for /favicon.ico on its own; the web leaves that request unanswered (404)
  const own = url => /\/favicon\.ico$/.test(url || '');
  page.on('console', m => { if (m.type() === 'error' && !own(m.location().url)) problems.push(`console: ${m.text()} ${m.location().url || ''}`); });
  page.on('pageerror', e => problems.push(`page error: ${e.message}`));
  page.on('requestfailed', r => problems.push(`failed request: ${r.url()} ${r.failure() ? r.failure().errorText : ''}`));
  page.on('response', r => { if (r.status() >= 400 && !own(r.url())) problems.push(`HTTP ${r.status()}: ${r.url()}`); });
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

// Clicks the link showing the text (within the element of the selector, when given) and waits for the Ajax calls it starts.
async function clickText(page, text, within) {
  const root = within ? await page.$(within) : page;
  const links = await root.$$(`xpath/.//a[normalize-space(.)="${text}"]`);
  if (links.length === 0) throw new Error(`no link "${text}"`);
  await links[0].click();
  await page.waitForNetworkIdle({ idleTime: 700 });
}

// Signs in to the SSM web at base. The browser has a cookie, as after a first visit: a browser without one gets the
// web's cookie check (HTTP 400 with a page that reloads itself once the check's cookie is set).
async function signIn(page, base, user, password) {
  await page.setCookie({ name: 'cookietest', value: '1', url: base });
  await page.goto(base + '/', { waitUntil: 'networkidle0' });
  await page.type('#loginUsername', user);
  await page.type('#loginPassword', password);
  await Promise.all([page.waitForNavigation({ waitUntil: 'networkidle0' }), page.click('input[type=submit]')]);
  await page.waitForSelector('#mainPage');
  await page.waitForNetworkIdle({ idleTime: 700 });
}

module.exports = { open, run, clickText, signIn };
