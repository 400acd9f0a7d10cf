// The agent web's alert configuration, as a user saves it: node agentAlertConfig.js <web base URL> <password> <interval>.
// Signs in as ADMIN, turns the notification polling on; Save with an empty polling interval is refused by the page's
// check (no request), Save with <interval> answers "The configuration is saved." (the caller reads config/polling.properties).
// Troubleshooting > Download logs opens its dialog (the project's Dialog) with the home's config files.
const { run } = require('./browser.js');
const [base, password, interval] = process.argv.slice(2);

run(async (page) => {
  const alerts = [];
  page.on('dialog', d => { alerts.push(d.message()); d.accept(); });
  await page.goto(base, { waitUntil: 'load' });
  await page.type('input[name=username]', 'ADMIN');
  await page.type('input[name=password]', password);
  await Promise.all([page.waitForNavigation({ waitUntil: 'load' }), page.click('[name=signIn]')]);
  await page.goto(base + 'alertConfig', { waitUntil: 'load' });
  if (!await page.$eval('[name=polling]', e => e.checked)) await page.click('[name=polling]');
  await page.$eval('[name=pollinginterval]', e => { e.value = ''; });
  let posted = false;
  page.on('request', r => { posted = posted || r.method() === 'POST'; });
  await page.click('[name=save]');
  await new Promise(r => setTimeout(r, 1000));
  if (posted || alerts.join() !== 'The value of pollinginterval can not be empty.') throw new Error(`empty interval: ${alerts} posted=${posted}`);
  alerts.length = 0;
  await page.type('[name=pollinginterval]', interval);
  await Promise.all([page.waitForResponse(r => r.url().includes('form-save')), page.click('[name=save]')]);
  if (alerts.join() !== 'The configuration is saved.') throw new Error(`save: ${alerts}`);

  await page.goto(base + 'troubleshooting', { waitUntil: 'load' });
  await new Promise(r => setTimeout(r, 2000)); // the page posts the browser's information back and loads again
  await page.click('xpath/.//a[normalize-space(.)="Download logs"]');
  await page.waitForFunction(() => Array.from(document.querySelectorAll('.ui-dialog'))
    .some(d => d.offsetParent && d.textContent.includes('logback.xml')), { timeout: 10000 });
});
