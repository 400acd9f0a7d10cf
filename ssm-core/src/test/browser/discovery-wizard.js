// Administration > Host Discovery Wizard, agentless hosts: an address range whose end is before its start is refused,
// 127.0.0.3 - 127.0.0.4 is discovered (the progress step moves on by itself), both are chosen and their configuration
// generated; Agentless Hosts lists them. Argument: the web's address.
const { run, clickText, signIn } = require('./browser.js');
const base = process.argv[2];

const expect = (ok, what) => { if (!ok) throw new Error(what); };
const wizard = page => page.$eval('.ui-dialog .wizard-form', d => d.textContent.replace(/\s+/g, ' '));

async function next(page) {
  await page.click('.ui-dialog .wizard-buttons input[value="Next >"]');
  await page.waitForNetworkIdle({ idleTime: 700 });
}

async function octet(page, name, value) {
  const field = await page.$(`.ui-dialog input[name$=":${name}"]`);
  await field.click({ clickCount: 3 });
  await field.type(value);
}

run(async (page) => {
  await signIn(page, base, 'ADMIN', 'ADMIN');
  await clickText(page, 'Administration');
  await clickText(page, 'Host Discovery Wizard');
  const [agentless] = await page.$$('xpath/.//div[contains(@class,"ui-dialog")]//label[normalize-space(.)="Agentless host"]');
  await agentless.click();
  await next(page);
  expect((await wizard(page)).includes('Detect CDU'), 'the credentials step');
  await next(page);
  expect((await wizard(page)).includes('IP address range'), 'the address range step');

  // the end address takes the first three parts of the start
  for (const [name, value] of [['from_a', '127'], ['from_b', '0'], ['from_c', '0'], ['from_d', '4'], ['to_d', '3']]) {
    await octet(page, name, value);
  }
  const end = await page.$$eval('.ui-dialog input[name*=":to_"]', fs => fs.map(f => f.value).join('.'));
  expect(end === '127.0.0.3', `the end address: ${end}`);
  await next(page);
  expect((await wizard(page)).includes('Address Range') && (await page.$('.ui-dialog .feedbackPanelERROR')) !== null,
    `a range ending before its start is refused: ${await wizard(page)}`);

  await octet(page, 'from_d', '3');
  await octet(page, 'to_d', '4');
  await next(page);
  await page.waitForFunction(() => /Select the devices you want to manage/.test(document.querySelector('.ui-dialog').textContent),
    { timeout: 120000 });
  const found = await wizard(page);
  expect(found.includes('The discovery found 2 device(s).'), `the discovery's result: ${found}`);
  for (const box of await page.$$('.ui-dialog input[type=checkbox][name$=checkGroup]')) {
    await box.click();
  }
  await next(page);
  expect((await wizard(page)).includes('Check Interval'), 'the host settings step');
  await next(page);
  await page.waitForFunction(() => /have been successfully saved/.test(document.querySelector('.ui-dialog').textContent), { timeout: 120000 });
  const saved = await wizard(page);
  expect(saved.includes("Configurations of '127.0.0.3' have been successfully saved.")
    && saved.includes("Configurations of '127.0.0.4' have been successfully saved."), `the result: ${saved}`);
  await page.click('.ui-dialog .wizard-buttons input[value="Finish"]');
  await page.waitForNetworkIdle({ idleTime: 700 });

  await clickText(page, 'Agentless Hosts');
  await page.waitForSelector('#master-content-panel .slick-row');
  const hosts = await page.$$eval('#master-content-panel .slick-row', rs => rs.map(r => r.querySelector('.slick-cell').textContent.trim()).sort());
  expect(hosts.includes('127.0.0.3') && hosts.includes('127.0.0.4'), `Agentless Hosts: ${hosts}`);
});
